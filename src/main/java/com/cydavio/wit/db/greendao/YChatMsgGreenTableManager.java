/*
 * Supplies the YChatMsg DAO to the GreenTableManager base by fetching it from the DaoSession
 * passed to the constructor each time getDao is called.
 */
package com.cydavio.wit.db.greendao;

import com.ljy.devring.db.GreenTableManager;
import com.cydavio.wit.db.YChatMsg;

import org.greenrobot.greendao.AbstractDao;

public class YChatMsgGreenTableManager extends GreenTableManager<YChatMsg, Long> {
    private DaoSession mDaoSession;

    public YChatMsgGreenTableManager(DaoSession daoSession) {
        this.mDaoSession = daoSession;
    }

    @Override
    public AbstractDao<YChatMsg, Long> getDao() {
        return mDaoSession.getYChatMsgDao();
    }
}
