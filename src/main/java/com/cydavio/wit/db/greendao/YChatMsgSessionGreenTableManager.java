/*
 * Gives the devring GreenTableManager base class the YChatMsgSession DAO, fetched on each getDao
 * call from the DaoSession passed to the constructor.
 */
package com.cydavio.wit.db.greendao;

import com.ljy.devring.db.GreenTableManager;
import com.cydavio.wit.db.YChatMsgSession;

import org.greenrobot.greendao.AbstractDao;

public class YChatMsgSessionGreenTableManager extends GreenTableManager<YChatMsgSession, Long> {

    private DaoSession mDaoSession;

    public YChatMsgSessionGreenTableManager(DaoSession mDaoSession) {
        this.mDaoSession = mDaoSession;
    }

    @Override
    public AbstractDao<YChatMsgSession, Long> getDao() {
        return mDaoSession.getYChatMsgSessionDao();
    }

}
