/*
 * Maps YChatGroupAccount entities to rows of the YCHAT_GROUP_ACCOUNT SQLite table for greenDAO: it
 * creates and drops the table and its indexes, binds entity fields into prepared statements for
 * writes, and builds entities back from cursor rows. Column positions are shared across the whole
 * class: Properties ordinals 0 to 16, statement parameters 1 to 17 (ordinal plus one) and cursor
 * columns offset+0 to offset+16 must all agree. Adding or reordering a column therefore means
 * changing Properties, createTable, both bindValues methods and both readEntity methods together.
 * The _id key is an autoincrement row id that greenDAO writes back into the entity after insert
 * through updateKeyAfterInsert.
 */
package com.cydavio.wit.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cydavio.wit.db.YChatGroupAccount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "YCHAT_GROUP_ACCOUNT".
*/
public class YChatGroupAccountDao extends AbstractDao<YChatGroupAccount, Long> {

    /**
     * The SQL strings in createTable and dropTable spell this name out literally instead of using
     * the constant, so a rename has to change all of them.
     */
    public static final String TABLENAME = "YCHAT_GROUP_ACCOUNT";

    /**
     * Properties of entity YChatGroupAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor offset used by readKey and readEntity and, plus one, the
         * statement parameter bound in bindValues; the true flag marks the primary key column
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property School_id = new Property(1, String.class, "school_id", false, "SCHOOL_ID");
        public final static Property Group_id = new Property(2, String.class, "group_id", false, "GROUP_ID");
        public final static Property Account_id = new Property(3, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Useraccount_id = new Property(4, String.class, "useraccount_id", false, "USERACCOUNT_ID");
        public final static Property Group_account_id = new Property(5, String.class, "group_account_id", false, "GROUP_ACCOUNT_ID");
        public final static Property Group_useraccount_id = new Property(6, String.class, "group_useraccount_id", false, "GROUP_USERACCOUNT_ID");
        public final static Property Tel = new Property(7, String.class, "tel", false, "TEL");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property Nick_name = new Property(9, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Icon = new Property(10, String.class, "icon", false, "ICON");
        /**
         * Declared as primitive int, so an entity always has a status value; it is bound and read
         * without null checks and matches the NOT NULL STATUS column.
         */
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property Detail = new Property(12, String.class, "detail", false, "DETAIL");
        public final static Property User_type = new Property(13, String.class, "user_type", false, "USER_TYPE");
        public final static Property Create_at = new Property(14, Long.class, "create_at", false, "CREATE_AT");
        public final static Property Update_at = new Property(15, Long.class, "update_at", false, "UPDATE_AT");
        /**
         * Backs the UNIQUE index created in createTable: two rows with the same non-null value
         * cannot coexist, while rows left NULL are not blocked by SQLite's unique index.
         */
        public final static Property YChatGroupAccount_unique = new Property(16, String.class, "yChatGroupAccount_unique", false, "Y_CHAT_GROUP_ACCOUNT_UNIQUE");
    }


    public YChatGroupAccountDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor taking the DaoSession, which gives the base class access to the session that
     * owns this DAO.
     */
    public YChatGroupAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the table and every index, so a call with ifNotExists true
        // can be repeated on an existing database, while false makes a second call fail because
        // the objects already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns here (SCHOOL_ID, ACCOUNT_ID, TEL, NAME, NICK_NAME, STATUS,
        // CREATE_AT) are exactly the ones bindValues binds without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"YCHAT_GROUP_ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCHOOL_ID\" TEXT NOT NULL ," + // 1: school_id
                "\"GROUP_ID\" TEXT," + // 2: group_id
                "\"ACCOUNT_ID\" TEXT NOT NULL ," + // 3: account_id
                "\"USERACCOUNT_ID\" TEXT," + // 4: useraccount_id
                "\"GROUP_ACCOUNT_ID\" TEXT," + // 5: group_account_id
                "\"GROUP_USERACCOUNT_ID\" TEXT," + // 6: group_useraccount_id
                "\"TEL\" TEXT NOT NULL ," + // 7: tel
                "\"NAME\" TEXT NOT NULL ," + // 8: name
                "\"NICK_NAME\" TEXT NOT NULL ," + // 9: nick_name
                "\"ICON\" TEXT," + // 10: icon
                "\"STATUS\" INTEGER NOT NULL ," + // 11: status
                "\"DETAIL\" TEXT," + // 12: detail
                "\"USER_TYPE\" TEXT," + // 13: user_type
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 14: create_at
                "\"UPDATE_AT\" INTEGER," + // 15: update_at
                "\"Y_CHAT_GROUP_ACCOUNT_UNIQUE\" TEXT);"); // 16: yChatGroupAccount_unique
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_TEL ON \"YCHAT_GROUP_ACCOUNT\"" +
                " (\"TEL\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_NAME ON \"YCHAT_GROUP_ACCOUNT\"" +
                " (\"NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_NICK_NAME ON \"YCHAT_GROUP_ACCOUNT\"" +
                " (\"NICK_NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_ICON ON \"YCHAT_GROUP_ACCOUNT\"" +
                " (\"ICON\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_CREATE_AT ON \"YCHAT_GROUP_ACCOUNT\"" +
                " (\"CREATE_AT\" ASC);");
        // UNIQUE index: an insert whose Y_CHAT_GROUP_ACCOUNT_UNIQUE value already exists in
        // another row fails with a constraint error.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_Y_CHAT_GROUP_ACCOUNT_UNIQUE ON \"YCHAT_GROUP_ACCOUNT\"" +
                " (\"Y_CHAT_GROUP_ACCOUNT_UNIQUE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_GROUP_ID ON \"YCHAT_GROUP_ACCOUNT\"" +
                " (\"GROUP_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_STATUS ON \"YCHAT_GROUP_ACCOUNT\"" +
                " (\"STATUS\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes along with the table, so no separate index drops are
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YCHAT_GROUP_ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YChatGroupAccount entity) {
        // The statement is reused between entities and nullable fields are skipped when null, so
        // clearing first makes those parameters NULL instead of keeping the previous entity's
        // values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With a null id, parameter 1 stays NULL and SQLite assigns the next autoincrement row
            // id.
            stmt.bindLong(1, id);
        }
        // Bound without a null check: the entity must supply a value, matching the NOT NULL
        // SCHOOL_ID column; the same holds for account_id, tel, name and nick_name below.
        stmt.bindString(2, entity.getSchool_id());
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(3, group_id);
        }
        stmt.bindString(4, entity.getAccount_id());
 
        String useraccount_id = entity.getUseraccount_id();
        if (useraccount_id != null) {
            stmt.bindString(5, useraccount_id);
        }
 
        String group_account_id = entity.getGroup_account_id();
        if (group_account_id != null) {
            stmt.bindString(6, group_account_id);
        }
 
        String group_useraccount_id = entity.getGroup_useraccount_id();
        if (group_useraccount_id != null) {
            stmt.bindString(7, group_useraccount_id);
        }
        stmt.bindString(8, entity.getTel());
        stmt.bindString(9, entity.getName());
        stmt.bindString(10, entity.getNick_name());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(11, icon);
        }
        stmt.bindLong(12, entity.getStatus());
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(13, detail);
        }
 
        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(14, user_type);
        }
        // Bound unconditionally to the NOT NULL CREATE_AT column, unlike update_at below which may
        // be left NULL.
        stmt.bindLong(15, entity.getCreate_at());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(16, update_at);
        }
 
        String yChatGroupAccount_unique = entity.getYChatGroupAccount_unique();
        if (yChatGroupAccount_unique != null) {
            // Parameter 17 is ordinal 16 plus one, the last column in the table.
            stmt.bindString(17, yChatGroupAccount_unique);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, YChatGroupAccount entity) {
        // Same bindings as the DatabaseStatement overload above for greenDAO's SQLiteStatement
        // path; the two must be changed together or writes will differ depending on which path
        // runs.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSchool_id());
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(3, group_id);
        }
        stmt.bindString(4, entity.getAccount_id());
 
        String useraccount_id = entity.getUseraccount_id();
        if (useraccount_id != null) {
            stmt.bindString(5, useraccount_id);
        }
 
        String group_account_id = entity.getGroup_account_id();
        if (group_account_id != null) {
            stmt.bindString(6, group_account_id);
        }
 
        String group_useraccount_id = entity.getGroup_useraccount_id();
        if (group_useraccount_id != null) {
            stmt.bindString(7, group_useraccount_id);
        }
        stmt.bindString(8, entity.getTel());
        stmt.bindString(9, entity.getName());
        stmt.bindString(10, entity.getNick_name());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(11, icon);
        }
        stmt.bindLong(12, entity.getStatus());
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(13, detail);
        }
 
        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(14, user_type);
        }
        stmt.bindLong(15, entity.getCreate_at());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(16, update_at);
        }
 
        String yChatGroupAccount_unique = entity.getYChatGroupAccount_unique();
        if (yChatGroupAccount_unique != null) {
            stmt.bindString(17, yChatGroupAccount_unique);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the same reader works
        // when the row sits inside a wider joined result; a NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public YChatGroupAccount readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's parameter order; nullable columns are checked
        // with isNull so NULL becomes Java null, while NOT NULL columns are read directly.
        YChatGroupAccount entity = new YChatGroupAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // school_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // group_id
            cursor.getString(offset + 3), // account_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // useraccount_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // group_account_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // group_useraccount_id
            cursor.getString(offset + 7), // tel
            cursor.getString(offset + 8), // name
            cursor.getString(offset + 9), // nick_name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // icon
            cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // detail
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // user_type
            cursor.getLong(offset + 14), // create_at
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // update_at
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // yChatGroupAccount_unique
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, YChatGroupAccount entity, int offset) {
        // Refills an existing instance with the same column mapping as the constructor-based
        // readEntity, so both versions must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSchool_id(cursor.getString(offset + 1));
        entity.setGroup_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccount_id(cursor.getString(offset + 3));
        entity.setUseraccount_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroup_account_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroup_useraccount_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTel(cursor.getString(offset + 7));
        entity.setName(cursor.getString(offset + 8));
        entity.setNick_name(cursor.getString(offset + 9));
        entity.setIcon(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setDetail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUser_type(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCreate_at(cursor.getLong(offset + 14));
        entity.setUpdate_at(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setYChatGroupAccount_unique(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(YChatGroupAccount entity, long rowId) {
        // Copies the new row id into the entity; for example, inserting an entity with a null id
        // that SQLite stores as row 42 sets its id to 42, so later updates and deletes find that
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(YChatGroupAccount entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(YChatGroupAccount entity) {
        // Expects a non-null entity; it is true once an id has been set, either by the caller or
        // by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run update operations for this entity type.
        return true;
    }
    
}
