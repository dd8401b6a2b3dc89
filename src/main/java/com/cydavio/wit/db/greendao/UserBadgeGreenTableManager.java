/*
 * Ties the generic table manager to USER_BADGE by handing out the DAO of the session given at
 * construction.
 */
package com.cydavio.wit.db.greendao;

import com.ljy.devring.db.GreenTableManager;
import com.cydavio.wit.db.UserBadge;

import org.greenrobot.greendao.AbstractDao;

/**
 * Gives GreenTableManager its UserBadge DAO, taken from the session passed in.
 */
public class UserBadgeGreenTableManager extends GreenTableManager<UserBadge, Long> {

    private DaoSession mDaoSession;

    public UserBadgeGreenTableManager(DaoSession daoSession) {
        mDaoSession = daoSession;
    }

    @Override
    public AbstractDao<UserBadge, Long> getDao() {
        // The DAO is fetched from the session on every call rather than kept in a field.
        return mDaoSession.getUserBadgeDao();
    }

}
