/*
 * Entry point to the greenDAO schema for nine tables. The static helpers create or drop each table
 * by delegating to that DAO's own createTable or dropTable. The OpenHelper subclasses bind a
 * SQLite file to SCHEMA_VERSION and build the tables on first open. The constructor registers
 * every DAO class, which collects one config per DAO in daoConfigMap; newSession then hands that
 * map to a DaoSession. The usual order is: open a database, wrap it in DaoMaster, then call
 * newSession.
 */
package com.cydavio.wit.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 53): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Open helpers compare this number with the version stored in the database file and call
     * onUpgrade when it rises. GreenDBManager passes this same constant to its own helper.
     */
    public static final int SCHEMA_VERSION = 53;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each statement gains IF NOT EXISTS, so running it against a
        // database that already has some of the tables does not fail. A new entity needs a line
        // here, in dropAllTables and in the constructor.
        DownLoadHistoryDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserBadgeDao.createTable(db, ifNotExists);
        YChatFriendDao.createTable(db, ifNotExists);
        YChatGroupDao.createTable(db, ifNotExists);
        YChatGroupAccountDao.createTable(db, ifNotExists);
        YChatMsgDao.createTable(db, ifNotExists);
        YChatMsgSessionDao.createTable(db, ifNotExists);
        YJieLongDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error and stops the
        // remaining drops.
        DownLoadHistoryDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserBadgeDao.dropTable(db, ifExists);
        YChatFriendDao.dropTable(db, ifExists);
        YChatGroupDao.dropTable(db, ifExists);
        YChatGroupAccountDao.dropTable(db, ifExists);
        YChatMsgDao.dropTable(db, ifExists);
        YChatMsgSessionDao.dropTable(db, ifExists);
        YJieLongDao.dropTable(db, ifExists);
    }

    /** Opens the database with a DevOpenHelper and returns a new session. */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb may create or upgrade the file first. Under DevOpenHelper, an upgrade
        // erases all rows.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    /**
     * Handles creation and the version number, and leaves the upgrade policy to subclasses such as
     * DevOpenHelper.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate only runs for a database that has no tables yet.
            DaoMaster.createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops before recreating, because onCreate uses plain CREATE TABLE, which would fail
            // on tables that still exist.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Wraps a raw Android SQLiteDatabase in greenDAO's Database interface. GreenDBManager.init
     * uses this path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass call adds that DAO's config to daoConfigMap. A DAO left out here makes
     * DaoSession's daoConfigMap.get(...).clone() throw a NullPointerException.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownLoadHistoryDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserBadgeDao.class);
        registerDaoClass(YChatFriendDao.class);
        registerDaoClass(YChatGroupDao.class);
        registerDaoClass(YChatGroupAccountDao.class);
        registerDaoClass(YChatMsgDao.class);
        registerDaoClass(YChatMsgSessionDao.class);
        registerDaoClass(YJieLongDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The Session identity scope caches loaded entities by key, so loading the same key twice
        // in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
