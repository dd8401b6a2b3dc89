/*
 * Supplies GreenTableManager with the YChatFriend DAO, looking it up on each getDao call from the
 * DaoSession given at construction.
 */
package com.cydavio.wit.db.greendao;

import com.ljy.devring.db.GreenTableManager;
import com.cydavio.wit.db.YChatFriend;

import org.greenrobot.greendao.AbstractDao;

public class YChatFriendGreenTableManager extends GreenTableManager<YChatFriend, Long> {

    private DaoSession mDaoSession;

    public YChatFriendGreenTableManager(DaoSession daoSession) {
        mDaoSession = daoSession;
    }

    @Override
    public AbstractDao<YChatFriend, Long> getDao() {
        return mDaoSession.getYChatFriendDao();
    }

}
