/*
 * Holds one DAO per entity for a single database connection. The constructor copies each DAO's
 * config from DaoMaster's shared map, gives the copy its own identity scope of the requested type,
 * builds the DAO on it, and registers the DAO under its entity class so AbstractDaoSession's
 * generic operations can find it. Because the configs are cloned, entity caches belong to this
 * session alone. clear() empties those caches, and the getters return the same DAO instances for
 * the life of the session.
 */
package com.cydavio.wit.db.greendao;

import com.cydavio.wit.db.DownLoadHistory;
import com.cydavio.wit.db.User;
import com.cydavio.wit.db.UserBadge;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.db.YChatGroupAccount;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.db.YJieLong;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Every field is final and set once in the constructor, so the DAO set never changes after
 * construction.
 */
public class DaoSession extends AbstractDaoSession {

    private final DownLoadHistoryDao downLoadHistoryDao;
    private final UserDao userDao;
    private final UserBadgeDao userBadgeDao;
    private final YChatFriendDao yChatFriendDao;
    private final YChatGroupDao yChatGroupDao;
    private final YChatGroupAccountDao yChatGroupAccountDao;
    private final YChatMsgDao yChatMsgDao;
    private final YChatMsgSessionDao yChatMsgSessionDao;
    private final YJieLongDao yJieLongDao;

    /**
     * The configs are kept in fields so that clear() can reach each identity scope after
     * construction.
     */
    private final DaoConfig downLoadHistoryDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userBadgeDaoConfig;
    private final DaoConfig yChatFriendDaoConfig;
    private final DaoConfig yChatGroupDaoConfig;
    private final DaoConfig yChatGroupAccountDaoConfig;
    private final DaoConfig yChatMsgDaoConfig;
    private final DaoConfig yChatMsgSessionDaoConfig;
    private final DaoConfig yJieLongDaoConfig;

    /**
     * daoConfigMap must hold an entry for each of the nine DAO classes used below. A missing key
     * returns null from get and fails at clone.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning happens before initIdentityScope, so the scope is attached to this session's
        // copy. Without the clone, every session made from one DaoMaster would mutate and share
        // the master's config.
        downLoadHistoryDaoConfig = daoConfigMap.get(DownLoadHistoryDao.class).clone();
        downLoadHistoryDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userBadgeDaoConfig = daoConfigMap.get(UserBadgeDao.class).clone();
        userBadgeDaoConfig.initIdentityScope(type);

        yChatFriendDaoConfig = daoConfigMap.get(YChatFriendDao.class).clone();
        yChatFriendDaoConfig.initIdentityScope(type);

        yChatGroupDaoConfig = daoConfigMap.get(YChatGroupDao.class).clone();
        yChatGroupDaoConfig.initIdentityScope(type);

        yChatGroupAccountDaoConfig = daoConfigMap.get(YChatGroupAccountDao.class).clone();
        yChatGroupAccountDaoConfig.initIdentityScope(type);

        yChatMsgDaoConfig = daoConfigMap.get(YChatMsgDao.class).clone();
        yChatMsgDaoConfig.initIdentityScope(type);

        yChatMsgSessionDaoConfig = daoConfigMap.get(YChatMsgSessionDao.class).clone();
        yChatMsgSessionDaoConfig.initIdentityScope(type);

        yJieLongDaoConfig = daoConfigMap.get(YJieLongDao.class).clone();
        yJieLongDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs have their scopes. Each DAO receives this
        // session, which it uses to reach the session.
        downLoadHistoryDao = new DownLoadHistoryDao(downLoadHistoryDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userBadgeDao = new UserBadgeDao(userBadgeDaoConfig, this);
        yChatFriendDao = new YChatFriendDao(yChatFriendDaoConfig, this);
        yChatGroupDao = new YChatGroupDao(yChatGroupDaoConfig, this);
        yChatGroupAccountDao = new YChatGroupAccountDao(yChatGroupAccountDaoConfig, this);
        yChatMsgDao = new YChatMsgDao(yChatMsgDaoConfig, this);
        yChatMsgSessionDao = new YChatMsgSessionDao(yChatMsgSessionDaoConfig, this);
        yJieLongDao = new YJieLongDao(yJieLongDaoConfig, this);

        // Maps entity class to DAO, so AbstractDaoSession's generic calls such as insert(entity)
        // pick the DAO from the object's class. An entity class missing here cannot go through
        // those calls.
        registerDao(DownLoadHistory.class, downLoadHistoryDao);
        registerDao(User.class, userDao);
        registerDao(UserBadge.class, userBadgeDao);
        registerDao(YChatFriend.class, yChatFriendDao);
        registerDao(YChatGroup.class, yChatGroupDao);
        registerDao(YChatGroupAccount.class, yChatGroupAccountDao);
        registerDao(YChatMsg.class, yChatMsgDao);
        registerDao(YChatMsgSession.class, yChatMsgSessionDao);
        registerDao(YJieLong.class, yJieLongDao);
    }
    
    /**
     * Drops only the cached entity objects in every scope. Database rows are untouched, and later
     * loads read fresh objects from the database. GreenDBManager.init calls this immediately after
     * creating its session.
     */
    public void clear() {
        downLoadHistoryDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        userBadgeDaoConfig.clearIdentityScope();
        yChatFriendDaoConfig.clearIdentityScope();
        yChatGroupDaoConfig.clearIdentityScope();
        yChatGroupAccountDaoConfig.clearIdentityScope();
        yChatMsgDaoConfig.clearIdentityScope();
        yChatMsgSessionDaoConfig.clearIdentityScope();
        yJieLongDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance built in the constructor, never a new DAO.
     */
    public DownLoadHistoryDao getDownLoadHistoryDao() {
        return downLoadHistoryDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserBadgeDao getUserBadgeDao() {
        return userBadgeDao;
    }

    public YChatFriendDao getYChatFriendDao() {
        return yChatFriendDao;
    }

    public YChatGroupDao getYChatGroupDao() {
        return yChatGroupDao;
    }

    public YChatGroupAccountDao getYChatGroupAccountDao() {
        return yChatGroupAccountDao;
    }

    public YChatMsgDao getYChatMsgDao() {
        return yChatMsgDao;
    }

    public YChatMsgSessionDao getYChatMsgSessionDao() {
        return yChatMsgSessionDao;
    }

    public YJieLongDao getYJieLongDao() {
        return yJieLongDao;
    }

}
