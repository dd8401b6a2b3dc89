/*
 * Maps User objects to the USER table. Properties, createTable, bindValues and readEntity all
 * share the column order id, name, age, keyCookie, valueCookie at positions 0 to 4, and the bind
 * indexes are one higher. Besides the table, createTable builds a unique index on KEY_COOKIE.
 * Every column except id may be null, so age is held as Integer and each field is bound only when
 * present. The id becomes known after insert through updateKeyAfterInsert.
 */
package com.cydavio.wit.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cydavio.wit.db.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER".
 * KEY_COOKIE has a unique index, so insertOrReplace with the same key replaces the saved row.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Age = new Property(2, Integer.class, "age", false, "AGE");
        /**
         * KEY_COOKIE and VALUE_COOKIE hold a key and value pair, and only the key column gets the
         * unique index.
         */
        public final static Property KeyCookie = new Property(3, String.class, "keyCookie", false, "KEY_COOKIE");
        public final static Property ValueCookie = new Property(4, String.class, "valueCookie", false, "VALUE_COOKIE");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix is put on the index as well, so running this again on an
        // existing database skips both statements.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Once the index exists, a second row with the same non-null KEY_COOKIE is rejected, while
        // SQLite allows any number of NULL keys.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"AGE\" INTEGER," + // 2: age
                "\"KEY_COOKIE\" TEXT," + // 3: keyCookie
                "\"VALUE_COOKIE\" TEXT);"); // 4: valueCookie
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_KEY_COOKIE ON \"USER\"" +
                " (\"KEY_COOKIE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops its KEY_COOKIE index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing matters because the statement is reused: a field that is null in this entity
        // must not keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer age = entity.getAge();
        if (age != null) {
            // age is bound as a long once the null check has passed.
            stmt.bindLong(3, age);
        }

        String keyCookie = entity.getKeyCookie();
        if (keyCookie != null) {
            stmt.bindString(4, keyCookie);
        }

        String valueCookie = entity.getValueCookie();
        if (valueCookie != null) {
            stmt.bindString(5, valueCookie);
        }
    }

    /**
     * The same binding for the platform SQLiteStatement type; both versions must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(3, age);
        }

        String keyCookie = entity.getKeyCookie();
        if (keyCookie != null) {
            stmt.bindString(4, keyCookie);
        }

        String valueCookie = entity.getValueCookie();
        if (valueCookie != null) {
            stmt.bindString(5, valueCookie);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // A NULL age cell stays null rather than becoming 0; for example, the row (5, "a", NULL,
        // "k", "v") gives User(5, "a", null, "k", "v").
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // age
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // keyCookie
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // valueCookie
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing object in place, with the same null handling as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAge(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setKeyCookie(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValueCookie(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // The new rowid is stored in the entity, so a later update or delete finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null entity yields null instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // An entity without an id counts as not yet stored; a null entity is not checked here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao it may modify this entity, such as setting its key
        // after insert.
        return true;
    }

}
