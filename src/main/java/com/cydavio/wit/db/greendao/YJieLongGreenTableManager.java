/*
 * Supplies the devring GreenTableManager base class with the YJieLong DAO, looked up on every
 * getDao call from the DaoSession given at construction.
 */
package com.cydavio.wit.db.greendao;

import com.ljy.devring.db.GreenTableManager;
import com.cydavio.wit.db.YJieLong;

import org.greenrobot.greendao.AbstractDao;

public class YJieLongGreenTableManager extends GreenTableManager<YJieLong, Long> {

    private DaoSession mDaoSession;

    public YJieLongGreenTableManager(DaoSession mDaoSession) {
        this.mDaoSession = mDaoSession;
    }

    @Override
    public AbstractDao<YJieLong, Long> getDao() {
        return mDaoSession.getYJieLongDao();
    }

}
