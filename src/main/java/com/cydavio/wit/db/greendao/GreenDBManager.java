/*
 * Sets up the app's greenDAO database and exposes it as one table manager per entity class. init
 * opens sample_app_green.db through GreenOpenHelper with the nine DAO classes and
 * DaoMaster.SCHEMA_VERSION, creates a single DaoSession, builds every table manager on that
 * session, and sets the SQL logging flags. putTableManager then copies those managers into a
 * caller-supplied map keyed by entity class. init must run first; otherwise every value put into
 * the map is null.
 */
package com.cydavio.wit.db.greendao;

import android.database.sqlite.SQLiteOpenHelper;

import androidx.collection.SimpleArrayMap;

import com.ljy.devring.db.GreenTableManager;
import com.ljy.devring.db.support.GreenOpenHelper;
import com.ljy.devring.db.support.IDBManager;
import com.ljy.devring.db.support.ITableManger;
import com.ljy.devring.db.support.MigrationHelper;
import com.cydavio.wit.db.DownLoadHistory;
import com.cydavio.wit.db.User;
import com.cydavio.wit.db.UserBadge;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.db.YChatGroupAccount;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.db.YJieLong;

import org.greenrobot.greendao.query.QueryBuilder;

import config.UrlConfig;
import app.db.DbManager;

/**
 * DESC：GreenDao数据库管理实现类
 */
public class GreenDBManager implements IDBManager {
    
    /**
     * All nine managers share mDaoSession, and each stays null until init runs.
     */
    private UserGreenTableManager mUserGreenTableManager;
    private YChatMsgGreenTableManager mYChatMsgGreenTableManager;
    private YChatMsgSessionGreenTableManager mYChatMsgSessionGreenTableManager;
    private UserBadgeGreenTableManager mUserBadgeGreenTableManager;
    private YChatFriendGreenTableManager mYChatFriendGreenTableManager;
    private YChatGroupGreenTableManager mYChatGroupGreenTableManager;
    private YChatGroupAccountGreenTableManager mYChatGroupAccountGreenTableManager;
    private DownLoadHistoryTableManager mDownLoadHistoryTableManager;
    private YJieLongGreenTableManager mYJieLongGreenTableManager;


    /**
     * Package-private; it holds the single session that init creates and every manager wraps.
     */
    DaoSession mDaoSession;

    /** The table managers registered by entity class; DbManager's table lookups read this map. */
    private static final SimpleArrayMap<Object, ITableManger> TABLE_MANAGERS = new SimpleArrayMap<>();

    /**
     * Returns the live static map, not a copy, so whatever is put into it is what getTableManager
     * later finds.
     */
    public static SimpleArrayMap<Object, ITableManger> getTableManagers() {
        return TABLE_MANAGERS;
    }

    /** The table manager registered for an entity class, or null before putTableManager. */
    @SuppressWarnings("unchecked")
    public static <M, K> GreenTableManager<M, K> getTableManager(Class<M> entityClass) {
        // The cast is unchecked. The caller's key type K must match the registered manager's key
        // type, for example String for DownLoadHistory, or the mismatch only surfaces later as a
        // ClassCastException.
        return (GreenTableManager<M, K>) TABLE_MANAGERS.get(entityClass);
    }

    @Override
    public void init() {
        // Lists all nine DAO classes. A new entity must be added here, in DaoMaster and in
        // putTableManager.
        Class[] clazz = {UserDao.class, YChatMsgDao.class, YChatMsgSessionDao.class, UserBadgeDao.class, YChatFriendDao.class, YChatGroupDao.class, YChatGroupAccountDao.class, YJieLongDao.class, DownLoadHistoryDao.class};
        // Passing DaoMaster.SCHEMA_VERSION means that raising that constant makes this helper
        // treat existing files as needing an upgrade.
        SQLiteOpenHelper openHelper = new GreenOpenHelper(DbManager.getContext(), "sample_app_green.db", DaoMaster.SCHEMA_VERSION, clazz);
        // getWritableDatabase opens or creates the file and runs the helper's create or upgrade
        // step before DaoMaster wraps it.
        DaoMaster mDaoMaster = new DaoMaster(openHelper.getWritableDatabase());
        // A session with the default Session identity scope, shared by every manager below.
        mDaoSession = mDaoMaster.newSession();

        mUserGreenTableManager = new UserGreenTableManager(mDaoSession);
        mYChatMsgGreenTableManager = new YChatMsgGreenTableManager(mDaoSession);
        mYChatMsgSessionGreenTableManager = new YChatMsgSessionGreenTableManager(mDaoSession);
        mUserBadgeGreenTableManager = new UserBadgeGreenTableManager(mDaoSession);
        mYChatFriendGreenTableManager = new YChatFriendGreenTableManager(mDaoSession);
        mYChatGroupGreenTableManager = new YChatGroupGreenTableManager(mDaoSession);
        mYChatGroupAccountGreenTableManager = new YChatGroupAccountGreenTableManager(mDaoSession);
        mYJieLongGreenTableManager = new YJieLongGreenTableManager(mDaoSession);
        mDownLoadHistoryTableManager = new DownLoadHistoryTableManager(mDaoSession);


        // These flags are static, so they switch SQL and migration logging for the whole process,
        // not just this manager.
        MigrationHelper.DEBUG = UrlConfig.DEBUG;
        QueryBuilder.LOG_SQL = UrlConfig.DEBUG;
        QueryBuilder.LOG_VALUES = UrlConfig.DEBUG;

        // Empties the new session's entity caches before any manager is used.
        mDaoSession.clear();
    }

    @Override
    public void putTableManager(SimpleArrayMap<Object, ITableManger> tableManagers) {
        // Keys are entity Class objects, matching the lookup in getTableManager(Class).
        tableManagers.put(User.class, mUserGreenTableManager);
        tableManagers.put(YChatMsg.class, mYChatMsgGreenTableManager);
        tableManagers.put(YChatMsgSession.class, mYChatMsgSessionGreenTableManager);
        tableManagers.put(UserBadge.class, mUserBadgeGreenTableManager);
        tableManagers.put(YChatFriend.class, mYChatFriendGreenTableManager);
        tableManagers.put(YChatGroup.class, mYChatGroupGreenTableManager);
        tableManagers.put(YChatGroupAccount.class, mYChatGroupAccountGreenTableManager);
        tableManagers.put(YJieLong.class, mYJieLongGreenTableManager);

        // This manager uses String keys, the download URL, unlike what the other entity types may
        // use.
        tableManagers.put(DownLoadHistory.class, mDownLoadHistoryTableManager);
    }


}
