/*
 * Maps YJieLong objects to rows of the y_jielong SQLite table through the greenDAO AbstractDao
 * base class, keyed by a Long row id. createTable and dropTable manage the table, which has no
 * indexes. The base class writes entities through bindValues on a reused statement, reads them
 * back through readEntity and readKey at a column offset, and records new ids through
 * updateKeyAfterInsert. Properties ordinal n is table column n, cursor column offset + n and
 * statement parameter n + 1.
 */
package com.cydavio.wit.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cydavio.wit.db.YJieLong;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "y_jielong". */
public class YJieLongDao extends AbstractDao<YJieLong, Long> {

    /**
     * Must match the lower-case quoted name in createTable and dropTable, because the base class
     * builds its SQL from this constant.
     */
    public static final String TABLENAME = "y_jielong";

    /** Properties of entity YJieLong.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property marked as primary key, and it maps to the "_id" column. The
         * other ordinals follow the column order in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account_id = new Property(1, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Useraccount_id = new Property(2, String.class, "useraccount_id", false, "USERACCOUNT_ID");
        public final static Property Jielong_id = new Property(3, String.class, "jielong_id", false, "JIELONG_ID");
        /**
         * Status and Jielong_status are primitive ints that back INTEGER NOT NULL columns, so they
         * are never bound or read as null.
         */
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Jielong_status = new Property(5, int.class, "jielong_status", false, "JIELONG_STATUS");
        public final static Property Jielong_title = new Property(6, String.class, "jielong_title", false, "JIELONG_TITLE");
        public final static Property Group_id = new Property(7, String.class, "group_id", false, "GROUP_ID");
        public final static Property Create_at = new Property(8, Long.class, "create_at", false, "CREATE_AT");
        public final static Property Update_at = new Property(9, Long.class, "update_at", false, "UPDATE_AT");
    }


    public YJieLongDao(DaoConfig config) {
        super(config);
    }
    
    public YJieLongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY without AUTOINCREMENT lets SQLite reuse the id of a deleted row that
        // held the largest id. The column order must match the Properties ordinals and the bind
        // and read positions.
        db.execSQL("CREATE TABLE " + constraint + "\"y_jielong\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACCOUNT_ID\" TEXT NOT NULL ," + // 1: account_id
                "\"USERACCOUNT_ID\" TEXT NOT NULL ," + // 2: useraccount_id
                "\"JIELONG_ID\" TEXT NOT NULL ," + // 3: jielong_id
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"JIELONG_STATUS\" INTEGER NOT NULL ," + // 5: jielong_status
                "\"JIELONG_TITLE\" TEXT," + // 6: jielong_title
                "\"GROUP_ID\" TEXT," + // 7: group_id
                "\"CREATE_AT\" INTEGER," + // 8: create_at
                "\"UPDATE_AT\" INTEGER);"); // 9: update_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, calling this when the table is absent fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"y_jielong\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YJieLong entity) {
        // The statement is reused, and the nullable fields are bound only when non-null. Clearing
        // first resets every parameter to NULL, so no value from a previous entity is left behind.
        stmt.clearBindings();
 
        // Leaving parameter 1 NULL on insert lets SQLite pick the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The three id strings fill NOT NULL columns and are bound without null checks, so the
        // entity must have all three set.
        stmt.bindString(2, entity.getAccount_id());
        stmt.bindString(3, entity.getUseraccount_id());
        stmt.bindString(4, entity.getJielong_id());
        // Parameter index is ordinal plus one, so status (ordinal 4) binds at 5 and jielong_status
        // (ordinal 5) binds at 6.
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getJielong_status());
 
        String jielong_title = entity.getJielong_title();
        if (jielong_title != null) {
            stmt.bindString(7, jielong_title);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(8, group_id);
        }
 
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(9, create_at);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            // update_at has ordinal 9 and binds at 10, the last of the ten columns.
            stmt.bindLong(10, update_at);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement, so the
     * two must change together. Here bindString throws IllegalArgumentException if any of the
     * three NOT NULL strings is null.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, YJieLong entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getAccount_id());
        stmt.bindString(3, entity.getUseraccount_id());
        stmt.bindString(4, entity.getJielong_id());
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getJielong_status());
 
        String jielong_title = entity.getJielong_title();
        if (jielong_title != null) {
            stmt.bindString(7, jielong_title);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(8, group_id);
        }
 
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(9, create_at);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(10, update_at);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id at the entity's starting column, so with an offset of 3 the key comes from
        // column 3. NULL yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public YJieLong readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order. Nullable columns are tested with isNull so NULL
        // becomes null, while the NOT NULL strings and ints are read directly.
        YJieLong entity = new YJieLong(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // account_id
            cursor.getString(offset + 2), // useraccount_id
            cursor.getString(offset + 3), // jielong_id
            cursor.getInt(offset + 4), // status
            cursor.getInt(offset + 5), // jielong_status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // jielong_title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // group_id
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // create_at
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // update_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, YJieLong entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same offsets as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount_id(cursor.getString(offset + 1));
        entity.setUseraccount_id(cursor.getString(offset + 2));
        entity.setJielong_id(cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setJielong_status(cursor.getInt(offset + 5));
        entity.setJielong_title(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroup_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreate_at(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setUpdate_at(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(YJieLong entity, long rowId) {
        // Copies the row id from the insert back onto the entity, so that later updates and
        // deletes target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(YJieLong entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(YJieLong entity) {
        // Expects a non-null entity. It is false until the entity has an id, either set by the
        // caller or filled in by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class write keys and field values back into these mutable entities in
        // place.
        return true;
    }
    
}
