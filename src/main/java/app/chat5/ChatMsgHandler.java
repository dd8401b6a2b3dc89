/*
 * Routes one incoming chat message to the web page now on screen, choosing the branch by the type
 * of the locally stored face that FaceUtils returns. dispatchSessionMessage reads that face once
 * and either refreshes the session list, updates an open session, or passes the message to
 * handleGroupMessage for the class circle page. handleGroupMessage drops messages from other
 * sessions, pushes an unread count or calls markReadIfForeground, and then sends the message to
 * the WebView. markReadIfForeground writes the message and the session back to the database, but
 * only while the app is in the foreground.
 */
package app.chat5;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.entity.FaceEntitiy;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;
import com.cydavio.wit.mvp.websocket.viewutils.FaceUtils;
import com.cydavio.wit.mvp.websocket.viewutils.YChatGroupViewUtils;
import com.cydavio.wit.mvp.websocket.viewutils.YChatMsgSessionViewUtils;
import com.cydavio.wit.mvp.websocket.viewutils.YChatMsgViewUtils;
import com.tencent.smtt.sdk.WebView;

import message.presenter.TargetInfoPresenter;

import log.Logger;

import app.db.DbManager;

import appinfo.AppForegroundChecker;

/**
 * WebSocket消息处理器
 * 负责处理不同场景下的消息分发和逻辑
 */
public class ChatMsgHandler {

    /**
     * 根据face和会话状态分发消息
     * @param activity Activity上下文
     * @param webView WebView
     * @param session 会话实体
     * @param localMsg 新消息
     * @param unreadCount 未读消息数
     * @param presenter 目标信息Presenter
     */
    public static void dispatchSessionMessage(
            Activity activity,
            WebView webView,
            YChatMsgSession session,
            YChatMsg localMsg,
            int unreadCount,
            TargetInfoPresenter presenter) {

        // The face is read once per call. A null face falls through to the last else branch, as
        // does any type other than the three named ones.
        FaceEntitiy localFace = FaceUtils.getLocalFace();

        // The constant is on the left of equals, so a face with a null type fails each test
        // instead of throwing.
        if (localFace != null && "index".equals(localFace.getType())) {
            // faceType为index场景
            YChatMsgSessionViewUtils.updateSession(activity, webView, session);

        } else if (localFace != null && "inform".equals(localFace.getType())) {
            // faceType为inform场景：接收新消息并更新未读

            // 判断用户是否已处于当前接收消息页
            if (session.getId() != null && String.valueOf(session.getId()).equals(localFace.getSession_id())) {
                // The session id goes through String.valueOf before it is compared with the face's
                // session id. A match means the user already has this session open, so its unread
                // count is set to 0.
                Logger.log("用户在当前接受消息页");
                session.setUnread_msg_count(0);
                // Persisting here keeps the zeroed count in the database for later reads. The
                // message is pushed after this, and a null message still leaves the count cleared.
                DbManager.getDao(YChatMsgSession.class).insertOrReplaceOne(session);
            }

            if (localMsg != null) {
                // The target id and type come from the session, not the message, so the page
                // receives the session's target.
                YChatMsgViewUtils.sendMsg(activity, webView, localMsg, session.getTarget_id(), session.getTarget_type());
            }

        } else if (localFace != null && "classes_circle".equals(localFace.getType())) {
            // faceType为classes_circle场景：班级圈页面
            if (localMsg != null) {
                // Messages from a session other than the one the face names are filtered out
                // inside handleGroupMessage.
                handleGroupMessage(activity, webView, localFace, session, localMsg, presenter);
            }

        } else {
            // 不在特殊face场景，且来新消息
            YChatMsgSessionViewUtils.updateUnreadCount(activity, webView, unreadCount);
            // The total unread count is pushed before the session row is refreshed.
            YChatMsgSessionViewUtils.updateSession(activity, webView, session);
        }
    }

    /**
     * 处理群聊消息（班级圈页面）
     * @param activity Activity上下文
     * @param webView WebView
     * @param localFace 本地face
     * @param session 会话实体
     * @param localMsg localMsg实体
     * @param presenter 目标信息Presenter
     */
    public static void handleGroupMessage(
            Activity activity,
            WebView webView,
            FaceEntitiy localFace,
            YChatMsgSession session,
            YChatMsg localMsg,
            TargetInfoPresenter presenter) {

        // A message whose session id differs from the face's session id is dropped. Nothing is
        // counted, marked or dispatched for it.
        if (!localFace.getSession_id().equals(localMsg.getSession_id())) {
            return;
        }

        // A classes_article message updates the article count. Any other message type is either
        // marked read or added to the chat_text count, depending on which tab the face shows.
        boolean receiveClassesMsg = "classes_article".equals(localMsg.getMsg_type());

        if (receiveClassesMsg) {
            // 接收到classes_article消息，更新未读提示条
            YChatGroupViewUtils.sendUnreadCount(
                    activity,
                    webView,
                    YChatMsgUtils.countUnreadByType(localMsg.getSession_id(), "classes_article"),
                    "classes_article");
        } else if ("chat_text".equals(localFace.getMsg_type())) {
            // 普通消息且在普通消息session，检测是否处于后台
            markReadIfForeground(activity, session, localMsg, localFace.getMsg_type());
        } else {
            // 普通消息且不在普通消息session，提示新消息
            YChatGroupViewUtils.sendUnreadCount(
                    activity,
                    webView,
                    YChatMsgUtils.countUnread(localMsg.getSession_id()),
                    "chat_text");
        }

        // 分发消息
        YChatMsgViewUtils.dispatchMsg(activity, webView, localMsg, session.getTarget_id(), session.getTarget_type(), presenter);
    }

    /**
     * 不处于后台时将消息标记为已读，并更新会话未读数和摘要
     * @param context Context上下文
     * @param session 会话实体
     * @param localMsg 消息实体
     * @param msgType 消息类型
     */
    private static void markReadIfForeground(Context context, YChatMsgSession session, YChatMsg localMsg, String msgType) {
        // The Boolean is unboxed in the test below.
        Boolean background = AppForegroundChecker.isBackground(context);
        Logger.log("接受新消息处于后台：" + background);

        if (!background) {
            // The status change is saved before the session count is recomputed.
            localMsg.setStatus("1");
            YChatMsgUtils.saveOrUpdate(localMsg);

            // The type counted is the opposite of msgType. This method is only called from
            // handleGroupMessage with "chat_text", so the session count becomes the number of
            // unread classes_article messages.
            String unreadCountType = "classes_article".equals(msgType) ? "chat_text" : "classes_article";
            session.setUnread_msg_count(YChatMsgUtils.countUnreadByType(localMsg.getSession_id(), unreadCountType));

            String summary = session.getLast_msg_summary();
            // isEmpty lets null and "" through without change. Otherwise every occurrence of the
            // mention marker is removed from the summary.
            if (!TextUtils.isEmpty(summary) && summary.indexOf("[##有人@我##]") > -1) {
                session.setLast_msg_summary(summary.replace("[##有人@我##]", ""));
            }
            // In the background neither the message nor the session is written.
            DbManager.getDao(YChatMsgSession.class).insertOrReplaceOne(session);
        }
    }
}
