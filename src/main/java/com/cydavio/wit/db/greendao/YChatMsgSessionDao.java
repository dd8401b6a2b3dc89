/*
 * Maps YChatMsgSession objects to rows of the YCHAT_MSG_SESSION SQLite table through the greenDAO
 * AbstractDao base class, keyed by a Long row id. The static createTable and dropTable calls
 * manage the table and its eight indexes. To write an entity, the base class calls bindValues on a
 * reused statement. To read, it calls readEntity and readKey at a column offset, and after an
 * insert it passes the new row id to updateKeyAfterInsert. One ordering ties all of these
 * together: Properties ordinal n is CREATE TABLE column n, cursor column offset + n and statement
 * parameter n + 1.
 */
package com.cydavio.wit.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cydavio.wit.db.YChatMsgSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "YCHAT_MSG_SESSION".
*/
public class YChatMsgSessionDao extends AbstractDao<YChatMsgSession, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, because the base class and
     * queries refer to the table by this constant.
     */
    public static final String TABLENAME = "YCHAT_MSG_SESSION";

    /**
     * Properties of entity YChatMsgSession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the ordinal that fixes the column position. The fourth
         * argument marks the primary key, and only Id sets it to true. Id maps to the "_id" column
         * rather than an upper-cased field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Useraccount_id = new Property(1, String.class, "useraccount_id", false, "USERACCOUNT_ID");
        public final static Property Account_id = new Property(2, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Target_type = new Property(3, String.class, "target_type", false, "TARGET_TYPE");
        public final static Property Target_id = new Property(4, String.class, "target_id", false, "TARGET_ID");
        public final static Property Sender_id = new Property(5, String.class, "sender_id", false, "SENDER_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Nick_name = new Property(7, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Icon = new Property(8, String.class, "icon", false, "ICON");
        /**
         * Is_top, Msg_setting and Unread_msg_count are primitive ints, so they can never be null.
         * They match INTEGER NOT NULL columns and are bound and read without null checks.
         */
        public final static Property Is_top = new Property(9, int.class, "is_top", false, "IS_TOP");
        public final static Property Msg_setting = new Property(10, int.class, "msg_setting", false, "MSG_SETTING");
        public final static Property Last_msg_time = new Property(11, Long.class, "last_msg_time", false, "LAST_MSG_TIME");
        public final static Property Last_msg_summary = new Property(12, String.class, "last_msg_summary", false, "LAST_MSG_SUMMARY");
        public final static Property Unread_msg_count = new Property(13, int.class, "unread_msg_count", false, "UNREAD_MSG_COUNT");
        public final static Property Create_at = new Property(14, Long.class, "create_at", false, "CREATE_AT");
        public final static Property Create_by_id = new Property(15, String.class, "create_by_id", false, "CREATE_BY_ID");
        public final static Property Update_at = new Property(16, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Update_by_id = new Property(17, String.class, "update_by_id", false, "UPDATE_BY_ID");
        /**
         * Backed by a unique index in createTable, so no two rows may hold the same non-null value
         * here.
         */
        public final static Property Ychatmsgsession_unique = new Property(18, String.class, "ychatmsgsession_unique", false, "YCHATMSGSESSION_UNIQUE");
    }


    public YChatMsgSessionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands the session to the base class along with the config, so the DAO can work within that
     * session.
     */
    public YChatMsgSessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on every index, so createTable(db, true) on an
        // existing schema does nothing. With false, a second call fails because the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must stay in step with the Properties ordinals, the bind indexes and
        // the readEntity offsets. AUTOINCREMENT makes SQLite hand out ids that are never reused,
        // even after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"YCHAT_MSG_SESSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERACCOUNT_ID\" TEXT NOT NULL ," + // 1: useraccount_id
                "\"ACCOUNT_ID\" TEXT NOT NULL ," + // 2: account_id
                "\"TARGET_TYPE\" TEXT," + // 3: target_type
                "\"TARGET_ID\" TEXT," + // 4: target_id
                "\"SENDER_ID\" TEXT," + // 5: sender_id
                "\"NAME\" TEXT," + // 6: name
                "\"NICK_NAME\" TEXT," + // 7: nick_name
                "\"ICON\" TEXT," + // 8: icon
                "\"IS_TOP\" INTEGER NOT NULL ," + // 9: is_top
                "\"MSG_SETTING\" INTEGER NOT NULL ," + // 10: msg_setting
                "\"LAST_MSG_TIME\" INTEGER," + // 11: last_msg_time
                "\"LAST_MSG_SUMMARY\" TEXT," + // 12: last_msg_summary
                "\"UNREAD_MSG_COUNT\" INTEGER NOT NULL ," + // 13: unread_msg_count
                "\"CREATE_AT\" INTEGER," + // 14: create_at
                "\"CREATE_BY_ID\" TEXT," + // 15: create_by_id
                "\"UPDATE_AT\" INTEGER," + // 16: update_at
                "\"UPDATE_BY_ID\" TEXT," + // 17: update_by_id
                "\"YCHATMSGSESSION_UNIQUE\" TEXT);"); // 18: ychatmsgsession_unique
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_NAME ON \"YCHAT_MSG_SESSION\"" +
                " (\"NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_ICON ON \"YCHAT_MSG_SESSION\"" +
                " (\"ICON\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_LAST_MSG_TIME ON \"YCHAT_MSG_SESSION\"" +
                " (\"LAST_MSG_TIME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_UPDATE_AT ON \"YCHAT_MSG_SESSION\"" +
                " (\"UPDATE_AT\" ASC);");
        // An insert or update that repeats an existing non-null value fails with a constraint
        // error. SQLite treats NULLs in a unique index as distinct, so any number of rows may
        // leave this column null.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_YCHATMSGSESSION_UNIQUE ON \"YCHAT_MSG_SESSION\"" +
                " (\"YCHATMSGSESSION_UNIQUE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_USERACCOUNT_ID ON \"YCHAT_MSG_SESSION\"" +
                " (\"USERACCOUNT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_TARGET_TYPE ON \"YCHAT_MSG_SESSION\"" +
                " (\"TARGET_TYPE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_TARGET_ID ON \"YCHAT_MSG_SESSION\"" +
                " (\"TARGET_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes all of the indexes created on it in
        // createTable.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YCHAT_MSG_SESSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YChatMsgSession entity) {
        // The statement is reused from one entity to the next, and each nullable field is bound
        // only when it is non-null. Clearing first resets every parameter to NULL; without it, a
        // null field would silently keep the previous entity's value.
        stmt.clearBindings();
 
        // When the id is null, parameter 1 stays NULL, so SQLite assigns a fresh row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both account columns are NOT NULL and are bound with no null check, so the entity must
        // supply non-null values for them before it is written.
        stmt.bindString(2, entity.getUseraccount_id());
        stmt.bindString(3, entity.getAccount_id());
 
        String target_type = entity.getTarget_type();
        if (target_type != null) {
            stmt.bindString(4, target_type);
        }
 
        String target_id = entity.getTarget_id();
        if (target_id != null) {
            stmt.bindString(5, target_id);
        }
 
        String sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindString(6, sender_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(8, nick_name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }
        // Each parameter index is the property ordinal plus one, because statement parameters
        // count from 1. For example, is_top has ordinal 9 and binds at 10, and the ints widen to
        // long here.
        stmt.bindLong(10, entity.getIs_top());
        stmt.bindLong(11, entity.getMsg_setting());
 
        Long last_msg_time = entity.getLast_msg_time();
        if (last_msg_time != null) {
            stmt.bindLong(12, last_msg_time);
        }
 
        String last_msg_summary = entity.getLast_msg_summary();
        if (last_msg_summary != null) {
            stmt.bindString(13, last_msg_summary);
        }
        stmt.bindLong(14, entity.getUnread_msg_count());
 
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(15, create_at);
        }
 
        String create_by_id = entity.getCreate_by_id();
        if (create_by_id != null) {
            stmt.bindString(16, create_by_id);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(17, update_at);
        }
 
        String update_by_id = entity.getUpdate_by_id();
        if (update_by_id != null) {
            stmt.bindString(18, update_by_id);
        }
 
        String ychatmsgsession_unique = entity.getYchatmsgsession_unique();
        if (ychatmsgsession_unique != null) {
            // This is the last parameter: ordinal 18 plus one gives 19, which matches the 19
            // columns of the table.
            stmt.bindString(19, ychatmsgsession_unique);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement, so any column change must be made in both methods. Here bindString throws
     * IllegalArgumentException on null, which makes the two NOT NULL account fields mandatory.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, YChatMsgSession entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUseraccount_id());
        stmt.bindString(3, entity.getAccount_id());
 
        String target_type = entity.getTarget_type();
        if (target_type != null) {
            stmt.bindString(4, target_type);
        }
 
        String target_id = entity.getTarget_id();
        if (target_id != null) {
            stmt.bindString(5, target_id);
        }
 
        String sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindString(6, sender_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(8, nick_name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }
        stmt.bindLong(10, entity.getIs_top());
        stmt.bindLong(11, entity.getMsg_setting());
 
        Long last_msg_time = entity.getLast_msg_time();
        if (last_msg_time != null) {
            stmt.bindLong(12, last_msg_time);
        }
 
        String last_msg_summary = entity.getLast_msg_summary();
        if (last_msg_summary != null) {
            stmt.bindString(13, last_msg_summary);
        }
        stmt.bindLong(14, entity.getUnread_msg_count());
 
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(15, create_at);
        }
 
        String create_by_id = entity.getCreate_by_id();
        if (create_by_id != null) {
            stmt.bindString(16, create_by_id);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(17, update_at);
        }
 
        String update_by_id = entity.getUpdate_by_id();
        if (update_by_id != null) {
            stmt.bindString(18, update_by_id);
        }
 
        String ychatmsgsession_unique = entity.getYchatmsgsession_unique();
        if (ychatmsgsession_unique != null) {
            stmt.bindString(19, ychatmsgsession_unique);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider cursor. If they begin at
        // column 5, for example, the id is read from column 5. A NULL id comes back as null rather
        // than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public YChatMsgSession readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order. Each nullable column is checked with
        // isNull first, so a NULL stays null instead of being coerced into a string or number. The
        // NOT NULL columns and the int columns are read directly.
        YChatMsgSession entity = new YChatMsgSession(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // useraccount_id
            cursor.getString(offset + 2), // account_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // target_type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // target_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sender_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nick_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // icon
            cursor.getInt(offset + 9), // is_top
            cursor.getInt(offset + 10), // msg_setting
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // last_msg_time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // last_msg_summary
            cursor.getInt(offset + 13), // unread_msg_count
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // create_at
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // create_by_id
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // update_at
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // update_by_id
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // ychatmsgsession_unique
        );
        return entity;
    }
     
    /**
     * Refills an existing object in place with the same mapping and offsets as the constructor
     * form, so an already-held instance can be refreshed from a row.
     */
    @Override
    public void readEntity(Cursor cursor, YChatMsgSession entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // The two account columns are NOT NULL in the schema, so they are read without an isNull
        // check.
        entity.setUseraccount_id(cursor.getString(offset + 1));
        entity.setAccount_id(cursor.getString(offset + 2));
        entity.setTarget_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTarget_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSender_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNick_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The INTEGER NOT NULL columns are read straight into the primitive int fields.
        entity.setIs_top(cursor.getInt(offset + 9));
        entity.setMsg_setting(cursor.getInt(offset + 10));
        entity.setLast_msg_time(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setLast_msg_summary(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUnread_msg_count(cursor.getInt(offset + 13));
        entity.setCreate_at(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setCreate_by_id(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUpdate_at(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setUpdate_by_id(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setYchatmsgsession_unique(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(YChatMsgSession entity, long rowId) {
        // Stores the id SQLite assigned on insert, so later updates and deletes through this
        // entity find its row. On an empty table the first insert gets 1, and the value is also
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(YChatMsgSession entity) {
        // Tolerates a null entity by returning null, whereas hasKey below expects a non-null
        // entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(YChatMsgSession entity) {
        // False for an entity that has never been inserted and has no id set. True once
        // updateKeyAfterInsert or a read has filled in the id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class these entities are mutable, so it may write the key
        // and fields back into them in place, as updateKeyAfterInsert and the three-argument
        // readEntity do.
        return true;
    }
    
}
