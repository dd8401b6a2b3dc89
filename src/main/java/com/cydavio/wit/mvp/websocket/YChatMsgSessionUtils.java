package com.cydavio.wit.mvp.websocket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.db.greendao.YChatMsgDao;
import com.cydavio.wit.db.greendao.YChatMsgSessionDao;
import com.cydavio.wit.entity.ChatMsgSessionReadCountEntity;
import com.cydavio.wit.entity.ContentBean;
import com.cydavio.wit.entity.EventContentBean;

import java.util.ArrayList;
import java.util.List;

import app.chat.ChatGroupDbHelper;
import app.chat.RecallMessageHandler;

import app.chat2.ChatSyncHelper;

import log.Logger;

import message.presenter.TargetInfoPresenter;

import app.db.DbManager;

import app.session.CookieHelper;

public class YChatMsgSessionUtils {

    public static Boolean updateSession(YChatMsgSession session, String targetType, String targetId, String name, String nickName, String icon) {
        session.setTarget_type(targetType);
        session.setTarget_id(targetId);
        session.setName(name);
        session.setNick_name(nickName);
        if ("1".equals(targetType)) {
            icon = "/appmessages/icon/" + targetType + "/" + targetId + ".png";
        }
        if (!TextUtils.isEmpty(icon)) {
            session.setIcon(icon);
        }
        session.setUpdate_at(System.currentTimeMillis());
        session.setUpdate_by_id(CookieHelper.getYuserAccount());
        return DbManager.getTableManager(YChatMsgSession.class).insertOrReplaceOne(session);
    }

    public static Boolean setNoDisturb(String sessionId, int isSetting) {
        Boolean isSuccess = false;
        try {
            YChatMsgSession session = DbManager.getTableManager(YChatMsgSession.class).loadOne(Long.parseLong(sessionId));
            if (session != null) {
                session.setMsg_setting(isSetting);
                isSuccess = DbManager.getTableManager(YChatMsgSession.class).updateOne(session);
                if ("3".equals(session.getTarget_type()) || "5".equals(session.getTarget_type())) {
                    YChatGroup ychatGroup = ChatGroupDbHelper.findGroupByGroupId(session.getTarget_id());
                    if (ychatGroup != null) {
                        ychatGroup.setMsg_setting(isSetting);
                        ChatGroupDbHelper.updateGroup(ychatGroup);
                    }
                }
            }
            Logger.info("免打扰：" + JSON.toJSONString(session));
        } catch (Exception e) {
            Logger.error("更新免打扰失败:" + e.getMessage());
        }
        Logger.info("设置免打扰：" + isSuccess);
        return isSuccess;
    }

    public static void updateReadCount(ChatMsgSessionReadCountEntity readCountEntity) {
        try {
            YChatMsgSession session = DbManager.getTableManager(YChatMsgSession.class).queryBuilder()
                    .where(YChatMsgSessionDao.Properties.Id.eq(readCountEntity.getId())).unique();
            if (!"5".equals(session.getTarget_type())) {
                session.setUnread_msg_count(readCountEntity.getCount());
            }
            Logger.info("查询未读：" + JSON.toJSONString(session));
            DbManager.getTableManager(YChatMsgSession.class).insertOrReplaceOne(session);
        } catch (Exception e) {
            Logger.error("更新已读异常:" + e.getMessage());
        }
    }

    public static void setUnreadCountByTarget(String targetType, String targetId, int count) {
        try {
            List<YChatMsgSession> sessionList = DbManager.getTableManager(YChatMsgSession.class).queryBuilder()
                    .where(YChatMsgSessionDao.Properties.Target_id.eq(targetId), YChatMsgSessionDao.Properties.Target_type.eq(targetType))
                    .list();
            Logger.info("查询未读：" + JSON.toJSONString(sessionList));
            for (YChatMsgSession session : sessionList) {
                session.setUnread_msg_count(count);
                DbManager.getTableManager(YChatMsgSession.class).insertOrReplaceOne(session);
            }
        } catch (Exception e) {
            Logger.error("更新已读异常:" + e.getMessage());
        }
    }

    public static void setTop(String sessionId, int isTop) {
        try {
            YChatMsgSession session = DbManager.getTableManager(YChatMsgSession.class).queryBuilder()
                    .where(YChatMsgSessionDao.Properties.Id.eq(sessionId)).unique();
            session.setIs_top(isTop);
            DbManager.getTableManager(YChatMsgSession.class).insertOrReplaceOne(session);
        } catch (Exception e) {
            Logger.error("置顶异常");
        }
    }

    public static YChatMsgSession setLastMsgInfo(YChatMsgSession session, String senderId, String createState, Long createAt, String useraccountId) {
        if ("off".equals(createState)) {
            session.setLast_msg_time(createAt);
        } else {
            session.setLast_msg_time(System.currentTimeMillis());
        }
        session.setSender_id(senderId);
        session.setUpdate_at(System.currentTimeMillis());
        session.setUpdate_by_id(useraccountId);
        return session;
    }

    private static YChatMsgSession buildSessionFromEvent(EventContentBean bean, YChatMsgSession session, TargetInfoPresenter targetInfoPresenter) {
        ContentBean contentBean = JSON.parseObject(bean.getContent(), ContentBean.class);
        session = setLastMsgInfo(session, bean.getSender_id(), bean.getCreate_state(), bean.getCreate_at(), bean.getUseraccount_id());
        session = updateSummaryByType("", bean.getMsg_type(), contentBean, session, bean.getSender_id(), targetInfoPresenter);
        return session;
    }

    private static String truncateSummary(String head, String text) {
        String summary = "";
        if (!TextUtils.isEmpty(text)) {
            summary = text;
            if (summary.length() >= 30) {
                summary = summary.substring(0, 30);
            }
        }
        if (!TextUtils.isEmpty(head)) {
            summary = head + summary;
        }
        return summary;
    }

    public static void deleteSession(String sessionId) {
        String useraccountId;
        try {
            useraccountId = CookieHelper.getYuserAccount();
            if (!TextUtils.isEmpty(useraccountId)) {
                YChatMsgSession session = DbManager.getTableManager(YChatMsgSession.class).queryBuilder()
                        .where(YChatMsgSessionDao.Properties.Useraccount_id.eq(useraccountId), YChatMsgSessionDao.Properties.Id.eq(sessionId))
                        .unique();
                session.setCreate_at(null);
                session.setUnread_msg_count(0);
                DbManager.getTableManager(YChatMsgSession.class).insertOrReplaceOne(session);
                List<YChatMsg> msgList = DbManager.getTableManager(YChatMsg.class).queryBuilder()
                        .where(YChatMsgDao.Properties.Session_id.eq(sessionId))
                        .list();
                DbManager.getTableManager(YChatMsg.class).deleteSome(msgList);
            } else {
                Logger.error("useraccountId为空异常");
            }

        } catch (Exception e) {
            Logger.error("删除会话异常");
        }

    }

    public static void deleteSessionsNotIn(List<String> targetIds, String targetType) {
        try {
            List<YChatMsgSession> sessionList = DbManager.getTableManager(YChatMsgSession.class).queryBuilder()
                    .where(YChatMsgSessionDao.Properties.Account_id.eq(CookieHelper.getYaccountId()),
                            YChatMsgSessionDao.Properties.Useraccount_id.eq(CookieHelper.getYuserAccount()),
                            YChatMsgSessionDao.Properties.Target_type.eq(targetType), YChatMsgSessionDao.Properties.Target_id.notIn
                                    (targetIds))
                    .list();
            DbManager.getTableManager(YChatMsgSession.class).deleteSome(sessionList);
        } catch (Exception e) {
            Logger.error("删除不存在的关联账号异常：" + e.getMessage());
        }
    }

    public static YChatMsgSession updateSummary(YChatMsgSession session, String msgType, String content, String senderId,
                                                String targetId) {
        return updateSummaryAndNotify(session, msgType, content, senderId, targetId, null);
    }

    public static YChatMsgSession updateSummaryAndNotify(YChatMsgSession session, String msgType, String content, String senderId,
                                                         String targetId, TargetInfoPresenter presenter) {
        String summary = RecallMessageHandler.buildSummary("", msgType, content);
        String nickName = "";
        if (!"classes_article".equals(msgType)) {
            String targetType = session.getTarget_type();
            if ("3".equals(targetType) || "5".equals(targetType)) {
                if ("chat_jielong".equals(msgType)) {
                    ContentBean contentBean = JSON.parseObject(content, ContentBean.class);
                    summary = contentBean.getCreateName() + summary;
                    Logger.info("消息概要：" + summary);
                } else {
                    nickName = RecallMessageHandler.getSenderNickname(targetType, targetId, senderId);
                    summary = nickName + ":" + summary;
                    // Move the "someone mentioned me" marker to the front of the summary
                    if (summary.indexOf("[##有人@我##]") > -1) {
                        summary = "[##有人@我##]" + (summary.replace("[##有人@我##]", ""));
                    }
                }
            }
        }
        session.setLast_msg_summary(summary);
        if (TextUtils.isEmpty(nickName) && !"classes_article".equals(msgType) && "5".equals(session.getTarget_type())) {
            DbManager.getTableManager(YChatMsgSession.class).insertOrReplaceOne(session);
            TheApp.PF.putValue(senderId, JSON.toJSONString(session));
            ChatSyncHelper.sendGroupMessage(CookieHelper.getYschool(), targetId, "0", senderId, "0", presenter);
            return session;
        }
        return session;
    }

    public static String getSessionListJson() {
        String useraccountId = CookieHelper.getYuserAccount();
        String accountId = CookieHelper.getYaccountId();
        List<YChatMsgSession> sessionList;
        String json = "";
        if (!TextUtils.isEmpty(useraccountId) && !TextUtils.isEmpty(accountId)) {
            try {
                sessionList = DbManager.getTableManager(YChatMsgSession.class).queryBuilder()
                        .where(YChatMsgSessionDao.Properties.Create_at.isNotNull(), YChatMsgSessionDao.Properties.Account_id
                                        .eq(accountId), YChatMsgSessionDao.Properties.Useraccount_id.eq(useraccountId),
                                YChatMsgSessionDao.Properties.Name.isNotNull())
                        .orderDesc(YChatMsgSessionDao.Properties.Is_top, YChatMsgSessionDao.Properties.Last_msg_time)
                        .list();
            } catch (Exception e) {
                Logger.error("查询会话列表异常");
                sessionList = new ArrayList<>();
            }
            json = JSON.toJSONString(sessionList);
        } else {
            Logger.error("异常：useraccountId或accountId为空异常");
        }
        Logger.info("获取会话列表：" + json);
        return json;
    }

    public static Boolean createLocalSession(String targetType, String targetId, String name, String nickName, String icon, int
            isTop) {
        YChatMsgSession session = new YChatMsgSession();
        String useraccountId = CookieHelper.getYuserAccount();
        String accountId = CookieHelper.getYaccountId();
        session.setUseraccount_id(useraccountId);
        session.setAccount_id(accountId);
        session.setTarget_type(targetType);
        session.setTarget_id(targetId);
        session.setSender_id(useraccountId);
        session.setName(name);
        session.setNick_name(nickName);
        if ("1".equals(targetType)) {
            icon = "/appmessages/icon/" + targetType + "/" + targetId + ".png";
        }
        if (!TextUtils.isEmpty(icon)) {
            session.setIcon(icon);
        }
        session.setIs_top(0);
        session.setMsg_setting(1);
        session.setLast_msg_time(System.currentTimeMillis());
        session.setLast_msg_summary("");
        session.setUnread_msg_count(0);
        if (!"1".equals(targetType) && !"4".equals(targetType)) {
            session.setCreate_at(System.currentTimeMillis());
        }
        session.setCreate_by_id(useraccountId);
        session.setUpdate_at(System.currentTimeMillis());
        session.setUpdate_by_id(useraccountId);

        if ("5".equals(targetType) || ("2".equals(targetType) && isTop == 1)) {
            session.setIs_top(1);
        }
        session.setYchatmsgsession_unique(useraccountId + accountId + targetType + targetId);
        return DbManager.getTableManager(YChatMsgSession.class).insertOrReplaceOne(session);
    }

    public static YChatMsgSession createFriendSession(YChatFriend ychatfriend) {
        return YChatMsgSessionUtils.insertSession(ychatfriend.getFriend_useraccount_id(), "2", ychatfriend
                .getFriend_useraccount_id(), ychatfriend
                .getName(), ychatfriend.getNick_name(), ychatfriend.getIcon());
    }

    public static YChatMsgSession createGroupSession(YChatGroup ychatgroup) {
        return YChatMsgSessionUtils.insertSession(ychatgroup.getGroup_id(), "3", ychatgroup.getUseraccount_id(),
                ychatgroup.getName(), ychatgroup
                        .getName(), ychatgroup.getIcon());
    }

    public static YChatMsgSession insertSession(String targetId, String targetType, String senderId, String name, String nickName, String
            iconUrl) {
        YChatMsgSession ychatMsgSession = new YChatMsgSession();
        ychatMsgSession.setAccount_id(CookieHelper.getYaccountId());
        ychatMsgSession.setUseraccount_id(CookieHelper.getYuserAccount());
        ychatMsgSession.setTarget_type(targetType);
        ychatMsgSession.setTarget_id(targetId);
        ychatMsgSession.setSender_id(senderId);
        ychatMsgSession.setName(name);
        ychatMsgSession.setNick_name(nickName);
        ychatMsgSession.setIcon(iconUrl);
        ychatMsgSession.setIs_top(0);
        ychatMsgSession.setMsg_setting(1);
        ychatMsgSession.setLast_msg_time(System.currentTimeMillis());
        ychatMsgSession.setLast_msg_summary("");
        ychatMsgSession.setUnread_msg_count(0);
        ychatMsgSession.setUpdate_at(System.currentTimeMillis());
        ychatMsgSession.setUpdate_by_id(ychatMsgSession.getUseraccount_id());
        ychatMsgSession.setYchatmsgsession_unique(ychatMsgSession.getUseraccount_id() + ychatMsgSession.getAccount_id() +
                ychatMsgSession.getTarget_type() + ychatMsgSession.getTarget_id());
        Boolean isSuccess;
        try {
            isSuccess = DbManager.getTableManager(YChatMsgSession.class).insertOrReplaceOne(ychatMsgSession);
        } catch (Exception e) {
            Logger.error("插入会话异常");
            isSuccess = false;
        }
        if (!isSuccess) {
            ychatMsgSession = null;
        }
        return ychatMsgSession;
    }

    public static YChatMsgSession findSessionById(String sessionId) {
        YChatMsgSession session = null;
        try {
            session = DbManager.getTableManager(YChatMsgSession.class).loadOne(Long.parseLong(sessionId));
        } catch (Exception e) {
            Logger.error("查找当前会话异常：" + e.getMessage());
        }
        Logger.info("根据session_id查找会话:" + JSON.toJSONString(session));
        return session;
    }

    public static YChatMsgSession findSessionByTarget(String targetType, String targetId) {
        String accountId = CookieHelper.getYaccountId();
        String useraccountId = CookieHelper.getYuserAccount();
        return querySessionExists(accountId, useraccountId, targetType, targetId);
    }

    public static YChatMsgSession querySessionExists(String accountId, String useraccountId, String targetType, String targetId) {
        YChatMsgSession session;
        try {
            session = DbManager.getTableManager(YChatMsgSession.class).queryBuilder()
                    .where(YChatMsgSessionDao.Properties.Useraccount_id.eq(useraccountId), YChatMsgSessionDao.Properties.Target_type.eq
                            (targetType), YChatMsgSessionDao.Properties.Target_id.eq(targetId))
                    .unique();
            Logger.info("查询会话是否存在；" + JSON.toJSONString(session));
        } catch (Exception e) {
            Logger.error("查询数据库是否存在异常：" + e.getMessage());
            session = null;
        }
        return session;
    }

    public static List<YChatMsgSession> listSessionsByType(String accountId, String useraccountId, String targetType) {
        List<YChatMsgSession> sessionList;
        try {
            sessionList = DbManager.getTableManager(YChatMsgSession.class).queryBuilder()
                    .where(YChatMsgSessionDao.Properties.Account_id.eq(accountId), YChatMsgSessionDao.Properties.Useraccount_id.eq
                                    (useraccountId),
                            YChatMsgSessionDao.Properties.Target_type.eq(targetType))
                    .list();
            Logger.info("查找类型下会话：" + JSON.toJSONString(sessionList));
        } catch (Exception e) {
            sessionList = null;
            Logger.error("查找改用户该类型会话：" + e.getMessage());
        }

        return sessionList;
    }

    public static List<YChatMsgSession> listSessionsForAccount(String targetType, String accountId) {
        List<YChatMsgSession> sessionList;
        try {
            sessionList = DbManager.getTableManager(YChatMsgSession.class).queryBuilder()
                    .where(YChatMsgSessionDao.Properties.Account_id.eq(accountId), YChatMsgSessionDao.Properties.Target_type.eq
                            (targetType)).list();
        } catch (Exception e) {
            sessionList = null;
            Logger.error("查找关联账户异常：" + e.getMessage());
        }
        return sessionList;
    }

    public static YChatMsgSession updateSummaryFromContent(String status, String msgType, ContentBean contentBean, YChatMsgSession
            session, String senderId) {
        return updateSummaryByType(status, msgType, contentBean, session, senderId, null);
    }

    public static YChatMsgSession updateSummaryByType(String status, String msgType, ContentBean contentBean, YChatMsgSession session,
                                                      String senderId, TargetInfoPresenter targetInfoPresenter) {
        if ("template".equals(msgType)) {
            if (contentBean != null && contentBean.getFirst() != null) {
                String head = contentBean.getHead();
                session.setLast_msg_summary(truncateSummary(head, contentBean.getFirst().getValue()));
            }
        } else if ("text".equals(msgType)) {
            if (contentBean != null) {
                String head = contentBean.getHead();
                session.setLast_msg_summary(truncateSummary(head, contentBean.getText()));
            }
        } else if ("imagetext".equals(msgType)) {
            if (contentBean != null && contentBean.getData().size() != 0) {
                ContentBean.DataBean dataBean = contentBean.getData().get(0);
                if (dataBean != null) {
                    String head = contentBean.getHead();
                    session.setLast_msg_summary(truncateSummary(head, dataBean.getTitle()));
                }
            }
        } else {
            session = updateSummaryAndNotify(session, msgType, JSON.toJSONString(contentBean), senderId, session.getTarget_id(),
                    targetInfoPresenter);
        }
        return session;
    }

    public static YChatMsgSession initCreateTime(YChatMsgSession msgSession) {
        if ("5".equals(msgSession.getTarget_type()) && msgSession.getCreate_at() == null) {
            msgSession.setCreate_at(System.currentTimeMillis());
            DbManager.getTableManager(YChatMsgSession.class).updateOne(msgSession);
        }
        return msgSession;
    }

    public static void refreshSessionAfterDelete(String sessionId) {
        if (!TextUtils.isEmpty(CookieHelper.getYuserAccount())) {
            List<YChatMsg> msgList = YChatMsgUtils.queryRecent("", sessionId, 1);
            Logger.info("删除消息后是否存在消息：" + JSON.toJSONString(msgList));
            YChatMsgSession session = DbManager.getTableManager(YChatMsgSession.class).loadOne(Long.parseLong(sessionId));
            Logger.info("删除消息后查询对应会话：" + JSON.toJSONString(session));
            if (msgList.size() > 0) {
                YChatMsg msg = msgList.get(0);
                if ("2".equals(msg.getStatus())) {
                    session.setLast_msg_summary(msg.getRecall_summary());
                } else {
                    ContentBean contentBean = JSON.parseObject(msg.getContent(), ContentBean.class);
                    session = updateSummaryFromContent(msg.getStatus(), msg.getMsg_type(), contentBean, session, msg.getSender_id());
                }
                session.setLast_msg_time(msg.getUpdate_at());
            } else {
                session.setLast_msg_summary("");
            }
            if (!DbManager.getTableManager(YChatMsgSession.class).updateOne(session)) {
                Logger.error("删除消息后更新会话概要异常");
            }
        } else {
            Logger.error("用户useraccountId异常");
        }
    }

    public static YChatMsgSession updateLastMsgTime(YChatMsgSession session, String senderId) {
        return updateLastMsgInfo(session, senderId, "on", 0L);
    }

    public static YChatMsgSession updateLastMsgInfo(YChatMsgSession session, String senderId, String createState, Long createAt) {
        YChatMsgSession msgSession;
        String useraccountId = CookieHelper.getYuserAccount();
        msgSession = setLastMsgInfo(session, senderId, createState, createAt, useraccountId);
        Boolean isSuccess;
        try {
            isSuccess = DbManager.getTableManager(YChatMsgSession.class).insertOrReplaceOne(msgSession);
        } catch (Exception e) {
            Logger.error("更新会话异常");
            isSuccess = false;
        }
        if (!isSuccess) {
            msgSession = null;
        }
        return msgSession;
    }

    public static YChatMsgSession saveEventSession(EventContentBean bean, YChatMsgSession session, Boolean isNew, TargetInfoPresenter
            targetInfoPresenter) {
        if (isNew) {
            if ("5".equals(session.getTarget_type())) {
                session.setIs_top(1);
            } else {
                session.setIs_top(0);
            }
            session.setCreate_at(bean.getCreate_at());
            session.setCreate_by_id(bean.getUseraccount_id());
        }
        session = buildSessionFromEvent(bean, session, targetInfoPresenter);
        Boolean isSuccess;
        try {
            isSuccess = DbManager.getTableManager(YChatMsgSession.class).insertOrReplaceOne(session);
        } catch (Exception e) {
            Logger.error("更新会话异常");
            isSuccess = false;
        }
        if (!isSuccess) {
            session = null;
        }
        return session;
    }

    public static Boolean saveSession(YChatMsgSession session) {
        Boolean isSuccess = false;
        try {
            isSuccess = DbManager.getTableManager(YChatMsgSession.class).insertOrReplaceOne(session);
        } catch (Exception e) {
            Logger.error("更新会话异常：" + e.getMessage());
        }
        return isSuccess;
    }
}
