/*
 * Connects the devring GreenTableManager base to the session's YChatGroupAccountDao, which the
 * base uses for its table operations.
 */
package com.cydavio.wit.db.greendao;

import com.ljy.devring.db.GreenTableManager;
import com.cydavio.wit.db.YChatGroupAccount;

import org.greenrobot.greendao.AbstractDao;

public class YChatGroupAccountGreenTableManager extends GreenTableManager<YChatGroupAccount, Long> {
    private DaoSession mDaoSession;

    public YChatGroupAccountGreenTableManager(DaoSession mDaoSession) {
        this.mDaoSession = mDaoSession;
    }

    @Override
    public AbstractDao<YChatGroupAccount, Long> getDao() {
        // Looked up from the session on every call rather than stored.
        return mDaoSession.getYChatGroupAccountDao();
    }
}
