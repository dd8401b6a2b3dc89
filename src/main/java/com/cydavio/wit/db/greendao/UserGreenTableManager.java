/*
 * Binds User rows, keyed by Long, to the User DAO of the greenDAO session this manager was built
 * with.
 */
package com.cydavio.wit.db.greendao;

import com.ljy.devring.db.GreenTableManager;
import com.cydavio.wit.db.User;

import org.greenrobot.greendao.AbstractDao;

/**
 * Gives GreenTableManager its User DAO, taken from the session passed in.
 */
public class UserGreenTableManager extends GreenTableManager<User, Long> {

    private DaoSession mDaoSession;

    public UserGreenTableManager(DaoSession daoSession) {
        mDaoSession = daoSession;
    }

    @Override
    public AbstractDao<User, Long> getDao() {
        // Fetched from the session on every call and never cached, so a null session fails here
        // and not in the constructor.
        return mDaoSession.getUserDao();
    }

}
