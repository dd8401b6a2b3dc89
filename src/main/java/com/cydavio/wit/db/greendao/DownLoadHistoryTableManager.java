/*
 * Adapts the GreenTableManager base class to DownLoadHistory with String keys. It supplies the DAO
 * from the DaoSession given at construction, so the base class's table operations run against
 * DOWN_LOAD_HISTORY.
 */
package com.cydavio.wit.db.greendao;

import com.ljy.devring.db.GreenTableManager;
import com.cydavio.wit.db.DownLoadHistory;

import org.greenrobot.greendao.AbstractDao;

/**
 * DESC: GreenDB的DownLoadHistory表管理器
 */
public class DownLoadHistoryTableManager extends GreenTableManager<DownLoadHistory, String> {

    private DaoSession mDaoSession;

    public DownLoadHistoryTableManager(DaoSession daoSession) {
        mDaoSession = daoSession;
    }

    @Override
    public AbstractDao<DownLoadHistory, String> getDao() {
        // Returns the DAO the session created, so the manager shares that session's identity
        // cache.
        return mDaoSession.getDownLoadHistoryDao();
    }

}
