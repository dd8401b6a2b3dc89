/*
 * Maps YChatGroup entities to rows of the YCHAT_GROUP SQLite table for greenDAO. createTable and
 * dropTable manage the schema and its seven indexes, bindValues writes an entity into the 1-based
 * parameters of a prepared insert or update, and readKey and readEntity read a row back from a
 * cursor at a 0-based column offset. The Properties ordinals, the column order in createTable, the
 * bind positions and the cursor offsets must all agree. The key is the _id row id, which
 * AbstractDao writes back into the entity after an insert through updateKeyAfterInsert.
 */
package com.cydavio.wit.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cydavio.wit.db.YChatGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "YCHAT_GROUP".
*/
public class YChatGroupDao extends AbstractDao<YChatGroup, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out instead of using this
     * constant, so a rename must change all three.
     */
    public static final String TABLENAME = "YCHAT_GROUP";

    /**
     * Properties of entity YChatGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: readEntity reads column offset + ordinal and
         * bindValues binds parameter ordinal + 1. For example, Group_type has ordinal 5, so it is
         * read from offset + 5 and bound to parameter 6. The last argument is the SQL column name,
         * so the key maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property School_id = new Property(1, String.class, "school_id", false, "SCHOOL_ID");
        public final static Property Account_id = new Property(2, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Useraccount_id = new Property(3, String.class, "useraccount_id", false, "USERACCOUNT_ID");
        public final static Property Group_id = new Property(4, String.class, "group_id", false, "GROUP_ID");
        /**
         * Primitive int properties correspond to NOT NULL columns and are bound and read without
         * any null check.
         */
        public final static Property Group_type = new Property(5, int.class, "group_type", false, "GROUP_TYPE");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(7, String.class, "icon", false, "ICON");
        public final static Property Msg_setting = new Property(8, int.class, "msg_setting", false, "MSG_SETTING");
        public final static Property Is_nickname = new Property(9, int.class, "is_nickname", false, "IS_NICKNAME");
        public final static Property Manage_account_ids = new Property(10, String.class, "manage_account_ids", false, "MANAGE_ACCOUNT_IDS");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property Detail = new Property(12, String.class, "detail", false, "DETAIL");
        /**
         * Create_at is a Long but its column is NOT NULL and it is bound without a null check,
         * while Update_at may be null.
         */
        public final static Property Create_at = new Property(13, Long.class, "create_at", false, "CREATE_AT");
        public final static Property Create_by_id = new Property(14, String.class, "create_by_id", false, "CREATE_BY_ID");
        public final static Property Update_at = new Property(15, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Update_by_id = new Property(16, String.class, "update_by_id", false, "UPDATE_BY_ID");
        /**
         * Backs the UNIQUE index created in createTable. SQLite lets several rows hold NULL here,
         * but two rows may not share the same non-null value.
         */
        public final static Property YChatGroup_unique = new Property(17, String.class, "yChatGroup_unique", false, "Y_CHAT_GROUP_UNIQUE");
    }


    public YChatGroupDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Taking the session lets the base DAO use the session, for example for its identity scope.
     */
    public YChatGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Returning true allows AbstractDao's update methods to rewrite existing rows of this table.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on every index, so with ifNotExists true a repeat
        // call on an existing schema does nothing, and with false it fails on the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns must stay in Properties ordinal order. AUTOINCREMENT stops SQLite from
        // reusing the ids of deleted rows. Each NOT NULL column matches a value that bindValues
        // binds unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"YCHAT_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCHOOL_ID\" TEXT NOT NULL ," + // 1: school_id
                "\"ACCOUNT_ID\" TEXT NOT NULL ," + // 2: account_id
                "\"USERACCOUNT_ID\" TEXT," + // 3: useraccount_id
                "\"GROUP_ID\" TEXT," + // 4: group_id
                "\"GROUP_TYPE\" INTEGER NOT NULL ," + // 5: group_type
                "\"NAME\" TEXT," + // 6: name
                "\"ICON\" TEXT," + // 7: icon
                "\"MSG_SETTING\" INTEGER NOT NULL ," + // 8: msg_setting
                "\"IS_NICKNAME\" INTEGER NOT NULL ," + // 9: is_nickname
                "\"MANAGE_ACCOUNT_IDS\" TEXT NOT NULL ," + // 10: manage_account_ids
                "\"STATUS\" INTEGER NOT NULL ," + // 11: status
                "\"DETAIL\" TEXT," + // 12: detail
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 13: create_at
                "\"CREATE_BY_ID\" TEXT NOT NULL ," + // 14: create_by_id
                "\"UPDATE_AT\" INTEGER," + // 15: update_at
                "\"UPDATE_BY_ID\" TEXT," + // 16: update_by_id
                "\"Y_CHAT_GROUP_UNIQUE\" TEXT);"); // 17: yChatGroup_unique
        // The indexes must be created after the table they reference.
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_ID ON \"YCHAT_GROUP\"" +
                " (\"ACCOUNT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_GROUP_ID ON \"YCHAT_GROUP\"" +
                " (\"GROUP_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_NAME ON \"YCHAT_GROUP\"" +
                " (\"NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ICON ON \"YCHAT_GROUP\"" +
                " (\"ICON\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_CREATE_AT ON \"YCHAT_GROUP\"" +
                " (\"CREATE_AT\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_CREATE_BY_ID ON \"YCHAT_GROUP\"" +
                " (\"CREATE_BY_ID\" ASC);");
        // This index enforces uniqueness of Y_CHAT_GROUP_UNIQUE, so inserting a second row with
        // the same non-null value fails with a constraint error.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_YCHAT_GROUP_Y_CHAT_GROUP_UNIQUE ON \"YCHAT_GROUP\"" +
                " (\"Y_CHAT_GROUP_UNIQUE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YCHAT_GROUP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, YChatGroup entity) {
        // The statement is reused across entities. Without clearing, a field that is null now
        // would keep the previous entity's value, because null fields are skipped below and rely
        // on the parameter defaulting to NULL.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays NULL and SQLite assigns a new row id for the INTEGER
        // PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // school_id, account_id, manage_account_ids and create_by_id are bound without a null
        // check because their columns are NOT NULL. Set them before inserting.
        stmt.bindString(2, entity.getSchool_id());
        stmt.bindString(3, entity.getAccount_id());
 
        String useraccount_id = entity.getUseraccount_id();
        if (useraccount_id != null) {
            stmt.bindString(4, useraccount_id);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(5, group_id);
        }
        // Each int field is widened to long, and its parameter index is its ordinal plus one.
        stmt.bindLong(6, entity.getGroup_type());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }
        stmt.bindLong(9, entity.getMsg_setting());
        stmt.bindLong(10, entity.getIs_nickname());
        stmt.bindString(11, entity.getManage_account_ids());
        stmt.bindLong(12, entity.getStatus());
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(13, detail);
        }
        // create_at is bound without a null check, which matches its NOT NULL column.
        stmt.bindLong(14, entity.getCreate_at());
        stmt.bindString(15, entity.getCreate_by_id());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(16, update_at);
        }
 
        String update_by_id = entity.getUpdate_by_id();
        if (update_by_id != null) {
            stmt.bindString(17, update_by_id);
        }
 
        String yChatGroup_unique = entity.getYChatGroup_unique();
        if (yChatGroup_unique != null) {
            stmt.bindString(18, yChatGroup_unique);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, YChatGroup entity) {
        // This overload repeats the DatabaseStatement version line for line, so any change to the
        // column bindings must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSchool_id());
        stmt.bindString(3, entity.getAccount_id());
 
        String useraccount_id = entity.getUseraccount_id();
        if (useraccount_id != null) {
            stmt.bindString(4, useraccount_id);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(5, group_id);
        }
        stmt.bindLong(6, entity.getGroup_type());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }
        stmt.bindLong(9, entity.getMsg_setting());
        stmt.bindLong(10, entity.getIs_nickname());
        stmt.bindString(11, entity.getManage_account_ids());
        stmt.bindLong(12, entity.getStatus());
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(13, detail);
        }
        stmt.bindLong(14, entity.getCreate_at());
        stmt.bindString(15, entity.getCreate_by_id());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(16, update_at);
        }
 
        String update_by_id = entity.getUpdate_by_id();
        if (update_by_id != null) {
            stmt.bindString(17, update_by_id);
        }
 
        String yChatGroup_unique = entity.getYChatGroup_unique();
        if (yChatGroup_unique != null) {
            stmt.bindString(18, yChatGroup_unique);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(YChatGroup entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(YChatGroup entity) {
        // True once the entity has a row id, either because it was inserted or because it was
        // loaded from a row.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(YChatGroup entity, long rowId) {
        // Storing the generated row id lets later update, delete or hasKey calls on this same
        // instance find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this read the key when this entity's columns start partway through a
        // wider joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public YChatGroup readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so they come back as null, while NOT NULL
        // columns are read directly. The arguments must follow the order of the YChatGroup
        // constructor's parameters.
        YChatGroup entity = new YChatGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // school_id
            cursor.getString(offset + 2), // account_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // useraccount_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // group_id
            cursor.getInt(offset + 5), // group_type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // icon
            cursor.getInt(offset + 8), // msg_setting
            cursor.getInt(offset + 9), // is_nickname
            cursor.getString(offset + 10), // manage_account_ids
            cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // detail
            cursor.getLong(offset + 13), // create_at
            cursor.getString(offset + 14), // create_by_id
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // update_at
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // update_by_id
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // yChatGroup_unique
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, YChatGroup entity, int offset) {
        // Overwrites every field of an existing instance from the row instead of allocating a new
        // one, for example to refresh an entity in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSchool_id(cursor.getString(offset + 1));
        entity.setAccount_id(cursor.getString(offset + 2));
        entity.setUseraccount_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroup_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroup_type(cursor.getInt(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsg_setting(cursor.getInt(offset + 8));
        entity.setIs_nickname(cursor.getInt(offset + 9));
        entity.setManage_account_ids(cursor.getString(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setDetail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreate_at(cursor.getLong(offset + 13));
        entity.setCreate_by_id(cursor.getString(offset + 14));
        entity.setUpdate_at(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setUpdate_by_id(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setYChatGroup_unique(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

}
