/*
 * Hands the session's YChatGroupDao to the GreenTableManager base, so its generic table operations
 * for YChatGroup rows run through that DAO.
 */
package com.cydavio.wit.db.greendao;

import com.ljy.devring.db.GreenTableManager;
import com.cydavio.wit.db.YChatGroup;

import org.greenrobot.greendao.AbstractDao;

/**
 * Description：群聊表
 */
public class YChatGroupGreenTableManager extends GreenTableManager<YChatGroup, Long> {
    private DaoSession mDaoSession;

    public YChatGroupGreenTableManager(DaoSession mDaoSession) {
        this.mDaoSession = mDaoSession;
    }

    @Override
    public AbstractDao<YChatGroup, Long> getDao() {
        return mDaoSession.getYChatGroupDao();
    }
}
