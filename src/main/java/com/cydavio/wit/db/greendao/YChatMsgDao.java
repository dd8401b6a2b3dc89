/*
 * Maps YChatMsg objects to rows of the YCHAT_MSG SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema and its indexes. bindValues writes an entity into
 * statement slots 1 to 19, and readEntity reads a row back from cursor columns offset+0 to
 * offset+18. These slots and columns follow the same column order as the Properties ordinals and
 * the CREATE TABLE list, so all four must change together. After an insert, updateKeyAfterInsert
 * stores the generated row id on the entity, and getKey and hasKey then report it.
 */
package com.cydavio.wit.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cydavio.wit.db.YChatMsg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "YCHAT_MSG".
*/
public class YChatMsgDao extends AbstractDao<YChatMsg, Long> {

    /**
     * createTable and dropTable write the table name literally in their SQL, so changing this
     * constant alone does not rename the table they touch.
     */
    public static final String TABLENAME = "YCHAT_MSG";

    /**
     * Properties of entity YChatMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is the column ordinal. It equals the cursor offset
         * used in readEntity and is one less than the bind index in bindValues. Id is the only
         * primary-key property and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Useraccount_id = new Property(1, String.class, "useraccount_id", false, "USERACCOUNT_ID");
        public final static Property Account_id = new Property(2, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Session_id = new Property(3, String.class, "session_id", false, "SESSION_ID");
        public final static Property Sender_id = new Property(4, String.class, "sender_id", false, "SENDER_ID");
        public final static Property Sender_name = new Property(5, String.class, "sender_name", false, "SENDER_NAME");
        public final static Property Relate_id = new Property(6, String.class, "relate_id", false, "RELATE_ID");
        public final static Property Msg_type = new Property(7, String.class, "msg_type", false, "MSG_TYPE");
        /**
         * The int type makes this the one primitive field. It maps to a NOT NULL column and is
         * bound and read without a null check.
         */
        public final static Property FileCategory = new Property(8, int.class, "fileCategory", false, "FILE_CATEGORY");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property Status = new Property(10, String.class, "status", false, "STATUS");
        public final static Property Read = new Property(11, String.class, "read", false, "READ");
        public final static Property Recall_summary = new Property(12, String.class, "recall_summary", false, "RECALL_SUMMARY");
        /**
         * CREATE_AT is NOT NULL, so bindValues binds it and readEntity reads it without a null
         * check, even though the property type is Long.
         */
        public final static Property Create_at = new Property(13, Long.class, "create_at", false, "CREATE_AT");
        public final static Property Update_at = new Property(14, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Msg_time = new Property(15, Long.class, "msg_time", false, "MSG_TIME");
        public final static Property Orgin_msg_id = new Property(16, String.class, "orgin_msg_id", false, "ORGIN_MSG_ID");
        public final static Property Batch_no = new Property(17, Long.class, "batch_no", false, "BATCH_NO");
        public final static Property Ychatmsg_unique = new Property(18, String.class, "ychatmsg_unique", false, "YCHATMSG_UNIQUE");
    }


    public YChatMsgDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This form passes the DaoSession to AbstractDao along with the config.
     */
    public YChatMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on every index. With ifNotExists true, the whole
        // method can run again on an existing schema without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here defines the positions that Properties, bindValues and readEntity
        // rely on. The NOT NULL columns are exactly the ones those methods handle without a null
        // check.
        db.execSQL("CREATE TABLE " + constraint + "\"YCHAT_MSG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERACCOUNT_ID\" TEXT NOT NULL ," + // 1: useraccount_id
                "\"ACCOUNT_ID\" TEXT NOT NULL ," + // 2: account_id
                "\"SESSION_ID\" TEXT NOT NULL ," + // 3: session_id
                "\"SENDER_ID\" TEXT," + // 4: sender_id
                "\"SENDER_NAME\" TEXT," + // 5: sender_name
                "\"RELATE_ID\" TEXT," + // 6: relate_id
                "\"MSG_TYPE\" TEXT NOT NULL ," + // 7: msg_type
                "\"FILE_CATEGORY\" INTEGER NOT NULL ," + // 8: fileCategory
                "\"CONTENT\" TEXT," + // 9: content
                "\"STATUS\" TEXT NOT NULL ," + // 10: status
                "\"READ\" TEXT," + // 11: read
                "\"RECALL_SUMMARY\" TEXT," + // 12: recall_summary
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 13: create_at
                "\"UPDATE_AT\" INTEGER," + // 14: update_at
                "\"MSG_TIME\" INTEGER," + // 15: msg_time
                "\"ORGIN_MSG_ID\" TEXT," + // 16: orgin_msg_id
                "\"BATCH_NO\" INTEGER," + // 17: batch_no
                "\"YCHATMSG_UNIQUE\" TEXT);"); // 18: ychatmsg_unique
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_MSG_TYPE ON \"YCHAT_MSG\"" +
                " (\"MSG_TYPE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_STATUS ON \"YCHAT_MSG\"" +
                " (\"STATUS\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_CREATE_AT ON \"YCHAT_MSG\"" +
                " (\"CREATE_AT\" ASC);");
        // This is the only unique index. A second row with the same non-null YCHATMSG_UNIQUE value
        // makes the write fail. SQLite treats NULLs as distinct, so any number of rows may leave
        // this column NULL.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_YCHAT_MSG_YCHATMSG_UNIQUE ON \"YCHAT_MSG\"" +
                " (\"YCHATMSG_UNIQUE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_USERACCOUNT_ID ON \"YCHAT_MSG\"" +
                " (\"USERACCOUNT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_ID ON \"YCHAT_MSG\"" +
                " (\"SESSION_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SENDER_ID ON \"YCHAT_MSG\"" +
                " (\"SENDER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YCHAT_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YChatMsg entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Clearing first makes a skipped slot read as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // When the id is null, slot 1 stays unbound, so _id is NULL and AUTOINCREMENT assigns a
        // fresh row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slots 2 to 4, 8, 9, 11 and 14 belong to NOT NULL columns and are bound without a null
        // check, so the entity must supply values for them.
        stmt.bindString(2, entity.getUseraccount_id());
        stmt.bindString(3, entity.getAccount_id());
        stmt.bindString(4, entity.getSession_id());
 
        String sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindString(5, sender_id);
        }
 
        String sender_name = entity.getSender_name();
        if (sender_name != null) {
            stmt.bindString(6, sender_name);
        }
 
        String relate_id = entity.getRelate_id();
        if (relate_id != null) {
            stmt.bindString(7, relate_id);
        }
        stmt.bindString(8, entity.getMsg_type());
        // The int category is widened to a long for binding and read back with getInt.
        stmt.bindLong(9, entity.getFileCategory());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
        // Status is bound unconditionally like msg_type, since the STATUS column is NOT NULL.
        stmt.bindString(11, entity.getStatus());
 
        String read = entity.getRead();
        if (read != null) {
            stmt.bindString(12, read);
        }
 
        String recall_summary = entity.getRecall_summary();
        if (recall_summary != null) {
            stmt.bindString(13, recall_summary);
        }
        stmt.bindLong(14, entity.getCreate_at());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(15, update_at);
        }
 
        Long msg_time = entity.getMsg_time();
        if (msg_time != null) {
            stmt.bindLong(16, msg_time);
        }
 
        String orgin_msg_id = entity.getOrgin_msg_id();
        if (orgin_msg_id != null) {
            stmt.bindString(17, orgin_msg_id);
        }
 
        Long batch_no = entity.getBatch_no();
        if (batch_no != null) {
            stmt.bindLong(18, batch_no);
        }
 
        // Slot 19 is the last column. A null here leaves the unique column NULL, which the unique
        // index allows for many rows.
        String ychatmsg_unique = entity.getYchatmsg_unique();
        if (ychatmsg_unique != null) {
            stmt.bindString(19, ychatmsg_unique);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, YChatMsg entity) {
        // This overload mirrors the DatabaseStatement version for the Android SQLiteStatement
        // type, slot for slot. Any column change has to be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUseraccount_id());
        stmt.bindString(3, entity.getAccount_id());
        stmt.bindString(4, entity.getSession_id());
 
        String sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindString(5, sender_id);
        }
 
        String sender_name = entity.getSender_name();
        if (sender_name != null) {
            stmt.bindString(6, sender_name);
        }
 
        String relate_id = entity.getRelate_id();
        if (relate_id != null) {
            stmt.bindString(7, relate_id);
        }
        stmt.bindString(8, entity.getMsg_type());
        stmt.bindLong(9, entity.getFileCategory());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
        stmt.bindString(11, entity.getStatus());
 
        String read = entity.getRead();
        if (read != null) {
            stmt.bindString(12, read);
        }
 
        String recall_summary = entity.getRecall_summary();
        if (recall_summary != null) {
            stmt.bindString(13, recall_summary);
        }
        stmt.bindLong(14, entity.getCreate_at());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(15, update_at);
        }
 
        Long msg_time = entity.getMsg_time();
        if (msg_time != null) {
            stmt.bindLong(16, msg_time);
        }
 
        String orgin_msg_id = entity.getOrgin_msg_id();
        if (orgin_msg_id != null) {
            stmt.bindString(17, orgin_msg_id);
        }
 
        Long batch_no = entity.getBatch_no();
        if (batch_no != null) {
            stmt.bindLong(18, batch_no);
        }
 
        String ychatmsg_unique = entity.getYchatmsg_unique();
        if (ychatmsg_unique != null) {
            stmt.bindString(19, ychatmsg_unique);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary-key column at the given offset and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public YChatMsg readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. The offset lets this entity's columns start
        // later in a wider cursor row: with offset 5, id comes from column 5 and ychatmsg_unique
        // from column 23. NOT NULL columns are read without isNull checks, while nullable ones
        // become null instead of 0 or an empty value.
        YChatMsg entity = new YChatMsg(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // useraccount_id
            cursor.getString(offset + 2), // account_id
            cursor.getString(offset + 3), // session_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sender_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sender_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // relate_id
            cursor.getString(offset + 7), // msg_type
            cursor.getInt(offset + 8), // fileCategory
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content
            cursor.getString(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // read
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // recall_summary
            cursor.getLong(offset + 13), // create_at
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // update_at
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // msg_time
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // orgin_msg_id
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // batch_no
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // ychatmsg_unique
        );
        // A new instance is returned on each call. The overload below refills an existing object
        // instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, YChatMsg entity, int offset) {
        // The mapping matches the constructor-based readEntity, but it overwrites every field of
        // an existing instance. No field keeps its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUseraccount_id(cursor.getString(offset + 1));
        entity.setAccount_id(cursor.getString(offset + 2));
        entity.setSession_id(cursor.getString(offset + 3));
        entity.setSender_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSender_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRelate_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsg_type(cursor.getString(offset + 7));
        entity.setFileCategory(cursor.getInt(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.getString(offset + 10));
        entity.setRead(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRecall_summary(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreate_at(cursor.getLong(offset + 13));
        entity.setUpdate_at(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setMsg_time(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setOrgin_msg_id(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBatch_no(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setYchatmsg_unique(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(YChatMsg entity, long rowId) {
        // The rowId reported by SQLite after an insert becomes the entity's id and is also
        // returned as the key. For example, an insert that returns row 42 leaves getId() equal to
        // 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(YChatMsg entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(YChatMsg entity) {
        // A null entity is not handled here, unlike getKey. For a non-null entity, the result is
        // true only once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to AbstractDao that YChatMsg instances can be modified. This fits
        // updateKeyAfterInsert setting the id on the inserted entity.
        return true;
    }
    
}
