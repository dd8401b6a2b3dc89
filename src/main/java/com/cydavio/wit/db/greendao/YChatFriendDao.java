/*
 * Maps YChatFriend entities to rows of the YCHAT_FRIEND SQLite table for greenDAO's AbstractDao,
 * keyed by the Long _id column. createTable and dropTable manage the schema and its indexes.
 * bindValues writes an entity's fields into an insert or update statement, and the two readEntity
 * methods build or refill an entity from a cursor row. The 21 columns keep one fixed order across
 * Properties, the CREATE TABLE text, the bind indices (ordinal plus one) and the cursor offsets,
 * so adding or moving a column means changing all four together. After an insert, AbstractDao
 * returns the new row id through updateKeyAfterInsert.
 */
package com.cydavio.wit.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cydavio.wit.db.YChatFriend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "YCHAT_FRIEND".
*/
public class YChatFriendDao extends AbstractDao<YChatFriend, Long> {

    public static final String TABLENAME = "YCHAT_FRIEND";

    /**
     * Properties of entity YChatFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag) and maps to SQLite's conventional _id
         * column. Each Property's ordinal is its position in a row. For example, Tel has ordinal
         * 7, so it is read at offset + 7 and bound at parameter index 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property School_id = new Property(1, String.class, "school_id", false, "SCHOOL_ID");
        public final static Property Account_id = new Property(2, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Useraccount_id = new Property(3, String.class, "useraccount_id", false, "USERACCOUNT_ID");
        public final static Property Friend_account_id = new Property(4, String.class, "friend_account_id", false, "FRIEND_ACCOUNT_ID");
        public final static Property Friend_useraccount_id = new Property(5, String.class, "friend_useraccount_id", false, "FRIEND_USERACCOUNT_ID");
        public final static Property Read = new Property(6, String.class, "read", false, "READ");
        public final static Property Tel = new Property(7, String.class, "tel", false, "TEL");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property Nick_name = new Property(9, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Pinyin_name = new Property(10, String.class, "pinyin_name", false, "PINYIN_NAME");
        public final static Property Icon = new Property(11, String.class, "icon", false, "ICON");
        /**
         * Status is the only primitive-typed property, so it is bound with bindLong and read with
         * getInt and no null check; its column is declared NOT NULL to match.
         */
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property Apply_msg = new Property(13, String.class, "apply_msg", false, "APPLY_MSG");
        public final static Property Detail = new Property(14, String.class, "detail", false, "DETAIL");
        public final static Property User_type = new Property(15, String.class, "user_type", false, "USER_TYPE");
        /**
         * CREATE_AT is NOT NULL and is bound and read without a null check, unlike UPDATE_AT at
         * ordinal 18, which may be NULL and is checked on both paths.
         */
        public final static Property Create_at = new Property(16, Long.class, "create_at", false, "CREATE_AT");
        public final static Property Create_by_id = new Property(17, String.class, "create_by_id", false, "CREATE_BY_ID");
        public final static Property Update_at = new Property(18, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Update_by_id = new Property(19, String.class, "update_by_id", false, "UPDATE_BY_ID");
        /**
         * Backed by a UNIQUE index in createTable, so two rows cannot share the same non-null
         * value here, while any number of rows may leave it NULL.
         */
        public final static Property YChatFriend_unique = new Property(20, String.class, "yChatFriend_unique", false, "Y_CHAT_FRIEND_UNIQUE");
    }


    /**
     * Builds the DAO from the table metadata in config alone, without an owning session.
     */
    public YChatFriendDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the other constructor, but also passes the owning DaoSession up to AbstractDao.
     */
    public YChatFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix serves the table and every index. With ifNotExists true, a repeated call
        // skips each object that already exists; with false, the first object that already exists
        // makes its statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"YCHAT_FRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCHOOL_ID\" TEXT NOT NULL ," + // 1: school_id
                "\"ACCOUNT_ID\" TEXT NOT NULL ," + // 2: account_id
                "\"USERACCOUNT_ID\" TEXT," + // 3: useraccount_id
                "\"FRIEND_ACCOUNT_ID\" TEXT NOT NULL ," + // 4: friend_account_id
                "\"FRIEND_USERACCOUNT_ID\" TEXT," + // 5: friend_useraccount_id
                "\"READ\" TEXT," + // 6: read
                "\"TEL\" TEXT NOT NULL ," + // 7: tel
                "\"NAME\" TEXT NOT NULL ," + // 8: name
                "\"NICK_NAME\" TEXT NOT NULL ," + // 9: nick_name
                "\"PINYIN_NAME\" TEXT NOT NULL ," + // 10: pinyin_name
                "\"ICON\" TEXT," + // 11: icon
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"APPLY_MSG\" TEXT," + // 13: apply_msg
                "\"DETAIL\" TEXT," + // 14: detail
                "\"USER_TYPE\" TEXT," + // 15: user_type
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 16: create_at
                "\"CREATE_BY_ID\" TEXT NOT NULL ," + // 17: create_by_id
                "\"UPDATE_AT\" INTEGER," + // 18: update_at
                "\"UPDATE_BY_ID\" TEXT," + // 19: update_by_id
                "\"Y_CHAT_FRIEND_UNIQUE\" TEXT);"); // 20: yChatFriend_unique
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_FRIEND_TEL ON \"YCHAT_FRIEND\"" +
                " (\"TEL\" ASC);");
        // The plain indexes cover the columns used for lookups and sorting (names, pinyin,
        // creation fields, account and status), trading slower writes for faster reads on them.
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_FRIEND_NAME ON \"YCHAT_FRIEND\"" +
                " (\"NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_FRIEND_NICK_NAME ON \"YCHAT_FRIEND\"" +
                " (\"NICK_NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_FRIEND_PINYIN_NAME ON \"YCHAT_FRIEND\"" +
                " (\"PINYIN_NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_FRIEND_CREATE_AT ON \"YCHAT_FRIEND\"" +
                " (\"CREATE_AT\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_FRIEND_CREATE_BY_ID ON \"YCHAT_FRIEND\"" +
                " (\"CREATE_BY_ID\" ASC);");
        // The only UNIQUE index here. An insert or update that repeats a non-null
        // Y_CHAT_FRIEND_UNIQUE value already stored fails with a constraint error instead of
        // adding a duplicate.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_YCHAT_FRIEND_Y_CHAT_FRIEND_UNIQUE ON \"YCHAT_FRIEND\"" +
                " (\"Y_CHAT_FRIEND_UNIQUE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_FRIEND_ACCOUNT_ID ON \"YCHAT_FRIEND\"" +
                " (\"ACCOUNT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_FRIEND_STATUS ON \"YCHAT_FRIEND\"" +
                " (\"STATUS\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes along with it, so none of the indexes made in createTable
        // needs its own DROP INDEX.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YCHAT_FRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YChatFriend entity) {
        // Resets every parameter to NULL first. The null checks below skip binding, so without
        // this reset a value left bound from an earlier entity on the same statement would be
        // written instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, and therefore NULL. For an INTEGER PRIMARY KEY
            // AUTOINCREMENT column, SQLite then assigns the next row id itself.
            stmt.bindLong(1, id);
        }
        // The NOT NULL text columns (school_id, account_id, friend_account_id, tel, the three name
        // fields, create_by_id) are bound without a check, so the entity must hold non-null values
        // for them before it is written.
        stmt.bindString(2, entity.getSchool_id());
        stmt.bindString(3, entity.getAccount_id());
 
        String useraccount_id = entity.getUseraccount_id();
        if (useraccount_id != null) {
            stmt.bindString(4, useraccount_id);
        }
        stmt.bindString(5, entity.getFriend_account_id());
 
        String friend_useraccount_id = entity.getFriend_useraccount_id();
        if (friend_useraccount_id != null) {
            stmt.bindString(6, friend_useraccount_id);
        }
 
        String read = entity.getRead();
        if (read != null) {
            stmt.bindString(7, read);
        }
        stmt.bindString(8, entity.getTel());
        stmt.bindString(9, entity.getName());
        stmt.bindString(10, entity.getNick_name());
        stmt.bindString(11, entity.getPinyin_name());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(12, icon);
        }
        // The int status is widened to long for the bind, since SQLite stores every integer as a
        // 64-bit value.
        stmt.bindLong(13, entity.getStatus());
 
        String apply_msg = entity.getApply_msg();
        if (apply_msg != null) {
            stmt.bindString(14, apply_msg);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(15, detail);
        }
 
        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(16, user_type);
        }
        // Parameter 17 is CREATE_AT. Like status, it is bound unconditionally because the column
        // is NOT NULL.
        stmt.bindLong(17, entity.getCreate_at());
        stmt.bindString(18, entity.getCreate_by_id());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(19, update_at);
        }
 
        String update_by_id = entity.getUpdate_by_id();
        if (update_by_id != null) {
            stmt.bindString(20, update_by_id);
        }
 
        String yChatFriend_unique = entity.getYChatFriend_unique();
        if (yChatFriend_unique != null) {
            // Leaving this NULL keeps the row out of the unique index's duplicate check, because
            // SQLite treats NULLs as distinct.
            stmt.bindString(21, yChatFriend_unique);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, YChatFriend entity) {
        // Same binding logic as the DatabaseStatement overload, taking the raw Android statement
        // instead. The two must stay in step: same indices, same null checks.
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
        stmt.bindString(5, entity.getFriend_account_id());
 
        String friend_useraccount_id = entity.getFriend_useraccount_id();
        if (friend_useraccount_id != null) {
            stmt.bindString(6, friend_useraccount_id);
        }
 
        String read = entity.getRead();
        if (read != null) {
            stmt.bindString(7, read);
        }
        stmt.bindString(8, entity.getTel());
        stmt.bindString(9, entity.getName());
        stmt.bindString(10, entity.getNick_name());
        stmt.bindString(11, entity.getPinyin_name());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(12, icon);
        }
        stmt.bindLong(13, entity.getStatus());
 
        String apply_msg = entity.getApply_msg();
        if (apply_msg != null) {
            stmt.bindString(14, apply_msg);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(15, detail);
        }
 
        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(16, user_type);
        }
        stmt.bindLong(17, entity.getCreate_at());
        stmt.bindString(18, entity.getCreate_by_id());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(19, update_at);
        }
 
        String update_by_id = entity.getUpdate_by_id();
        if (update_by_id != null) {
            stmt.bindString(20, update_by_id);
        }
 
        String yChatFriend_unique = entity.getYChatFriend_unique();
        if (yChatFriend_unique != null) {
            stmt.bindString(21, yChatFriend_unique);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this table's columns start anywhere in a row, such as after another
        // table's columns in a join. With offset 0 the key is column 0; with offset 5 it is column
        // 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public YChatFriend readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order exactly. Nullable columns go through isNull so they
        // keep Java null, while the NOT NULL columns are read directly.
        YChatFriend entity = new YChatFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // school_id
            cursor.getString(offset + 2), // account_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // useraccount_id
            cursor.getString(offset + 4), // friend_account_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // friend_useraccount_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // read
            cursor.getString(offset + 7), // tel
            cursor.getString(offset + 8), // name
            cursor.getString(offset + 9), // nick_name
            cursor.getString(offset + 10), // pinyin_name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // icon
            cursor.getInt(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // apply_msg
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // detail
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // user_type
            cursor.getLong(offset + 16), // create_at
            cursor.getString(offset + 17), // create_by_id
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // update_at
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // update_by_id
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // yChatFriend_unique
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, YChatFriend entity, int offset) {
        // Refills an existing instance in place instead of allocating a new one, so any reference
        // held to the entity sees the stored row's values. It reads the same offsets as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSchool_id(cursor.getString(offset + 1));
        entity.setAccount_id(cursor.getString(offset + 2));
        entity.setUseraccount_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFriend_account_id(cursor.getString(offset + 4));
        entity.setFriend_useraccount_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRead(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTel(cursor.getString(offset + 7));
        entity.setName(cursor.getString(offset + 8));
        entity.setNick_name(cursor.getString(offset + 9));
        entity.setPinyin_name(cursor.getString(offset + 10));
        entity.setIcon(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setApply_msg(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDetail(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUser_type(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreate_at(cursor.getLong(offset + 16));
        entity.setCreate_by_id(cursor.getString(offset + 17));
        entity.setUpdate_at(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setUpdate_by_id(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setYChatFriend_unique(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(YChatFriend entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, it is the table's rowid. The rowId returned
        // by the insert is therefore the new _id, and it is copied into the entity so that later
        // updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(YChatFriend entity) {
        // Returns null both for a null entity and for one not yet inserted (null id).
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(YChatFriend entity) {
        // Unlike getKey, this expects a non-null entity, and it reports false until an id has been
        // set or assigned by an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that rows of this table can be changed in place by key, not only
        // inserted or deleted.
        return true;
    }
    
}
