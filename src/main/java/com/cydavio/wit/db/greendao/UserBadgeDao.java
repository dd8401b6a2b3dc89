/*
 * Maps UserBadge objects to rows of USER_BADGE through greenDAO. createTable and dropTable manage
 * the schema, bindValues writes an entity into an insert or update statement, and readEntity
 * rebuilds one from a cursor. The column order 0 to 3 (id, userId, functionId, count) is shared by
 * Properties, the CREATE statement, the cursor offsets and the bind indexes, which are one higher
 * because SQL parameters start at 1. A column change must update all of them together. The id is
 * the row key and is filled in after insert.
 */
package com.cydavio.wit.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cydavio.wit.db.UserBadge;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_BADGE".
 */
public class UserBadgeDao extends AbstractDao<UserBadge, Long> {

    public static final String TABLENAME = "USER_BADGE";

    /**
     * Properties of entity UserBadge.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks id as the primary key, and the last one is the SQL column name
         * used in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property FunctionId = new Property(2, String.class, "functionId", false, "FUNCTION_ID");
        public final static Property Count = new Property(3, int.class, "count", false, "COUNT");
    }


    public UserBadgeDao(DaoConfig config) {
        super(config);
    }

    public UserBadgeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating over an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BADGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"FUNCTION_ID\" TEXT," + // 2: functionId
                "\"COUNT\" INTEGER NOT NULL );"); // 3: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BADGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBadge entity) {
        // Bindings are cleared first because the statement is reused; a null field then stays
        // unbound and is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so AUTOINCREMENT assigns the key on insert.
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String functionId = entity.getFunctionId();
        if (functionId != null) {
            stmt.bindString(3, functionId);
        }
        // count is a primitive int and is always bound, matching the NOT NULL column.
        stmt.bindLong(4, entity.getCount());
    }

    /**
     * The same binding for the platform SQLiteStatement type; both versions must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBadge entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String functionId = entity.getFunctionId();
        if (functionId != null) {
            stmt.bindString(3, functionId);
        }
        stmt.bindLong(4, entity.getCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so reads work even when
        // other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserBadge readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order, and nullable columns come back as
        // null rather than 0 or an empty string.
        UserBadge entity = new UserBadge( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // functionId
            cursor.getInt(offset + 3) // count
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserBadge entity, int offset) {
        // Refills an existing object in place instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFunctionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCount(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserBadge entity, long rowId) {
        // The rowid from SQLite becomes the id, since _id is declared INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserBadge entity) {
        // A null entity yields null instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserBadge entity) {
        // Reads the id without a null check on the entity; an entity without an id counts as not
        // yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao it may modify this entity, such as setting its key
        // after insert.
        return true;
    }

}
