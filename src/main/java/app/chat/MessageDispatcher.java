/*
 * Handles one incoming chat event. It resolves the session the event belongs to, creating one if
 * needed, stores the message, replies on the WebSocket and pushes the result to the page through
 * ChatMessageRouter. Recall events go to RecallMessageHandler before anything is saved. The caller
 * learns the outcome only from the shape of the returned map.
 */
package app.chat;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.entity.EventContentBean;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import app.chat3.ChatMessageRouter;
import app.session.CookieHelper;
import chat.FriendAddHelper;
import log.Logger;
import message.presenter.TargetInfoPresenter;
import okhttp3.WebSocket;

/**
 * 分发收到的msg消息：存入会话和消息，撤回交给RecallMessageHandler，回执服务器并通知页面
 */
public class MessageDispatcher {

    /**
     * @param index 消息在本批中的位置（从1开始），失败回执时带上
     * @return null：不计入提醒；空map：处理失败，停止本批；否则 会话→消息
     */
    public static Map<YChatMsgSession, YChatMsg> dispatchMessage(Activity activity, WebView webView, WebSocket webSocket, View addLayout,
                                                                View groupLayout, EventContentBean bean, int index, TargetInfoPresenter presenter) {
        Map<YChatMsgSession, YChatMsg> result = new HashMap<>();
        String myAccount = CookieHelper.getYuserAccount();
        String targetType = bean.getTarget_type();
        // 单聊和客服的会话以对方为目标
        String targetId = bean.getTarget_id();
        // For private (2) and service (6) chats from someone else, the sender becomes the target.
        // A message from B is filed under B's session, while the user's own echoed message keeps
        // target_id.
        if (("2".equals(targetType) || "6".equals(targetType)) && !TextUtils.isEmpty(bean.getSender_id())
                && !bean.getSender_id().equals(myAccount)) {
            targetId = bean.getSender_id();
        }
        YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget(targetType, targetId);
        // A recall never creates a session. Without a session it is only acknowledged, and in both
        // cases null keeps it out of reminders.
        if ("tips_recall".equals(bean.getMsg_type())) {
            if (session != null) {
                RecallMessageHandler.handleRecall(activity, webView, webSocket, bean, session, System.currentTimeMillis());
            } else {
                WebSocketReplies.sendOk(webSocket);
            }
            return null;
        }
        // If newSession returns null, the save step is skipped and the failure reply below is
        // sent.
        boolean isNew = session == null;
        if (isNew) {
            session = newSession(bean, targetType, targetId);
        }
        // A missing create time is set to now before saving, for new and existing sessions alike.
        if (session != null && session.getCreate_at() == null) {
            session.setCreate_at(System.currentTimeMillis());
        }
        if (session != null) {
            session = YChatMsgSessionUtils.saveEventSession(bean, session, isNew, presenter);
        }
        if (session == null) {
            // The error reply includes index, and the empty map, unlike null, tells the caller to
            // stop the batch.
            WebSocketReplies.sendError(webSocket, "保存会话失败", index);
            return result;
        }
        YChatMsg msg = YChatMsgUtils.buildEventMsg(bean, session);
        if ("unique".equals(msg.getStatus())) {
            // 重复的消息已入库，只回执
            WebSocketReplies.sendOk(webSocket);
            return null;
        }
        if ("other".equals(msg.getStatus())) {
            // A status of other sends the message type as the error text and also stops the batch.
            WebSocketReplies.sendError(webSocket, msg.getMsg_type(), index);
            return result;
        }
        // The unread count rises only for messages from others with status 0. The session is saved
        // again because saveEventSession ran before the count changed.
        if (!myAccount.equals(bean.getSender_id()) && "0".equals(msg.getStatus())) {
            session.setUnread_msg_count(session.getUnread_msg_count() + 1);
            YChatMsgSessionUtils.saveSession(session);
        }
        if ("chat_jielong".equals(bean.getMsg_type())) {
            // A jielong message also stores its content under the resolved target id.
            JieLongDbHelper.insertJieLong(targetId, bean.getContent(), 0);
        }
        // The ok reply is sent only after the session and message are stored, and before the page
        // is updated.
        WebSocketReplies.sendOk(webSocket);
        Logger.info("收到消息入库：" + msg.getOrgin_msg_id());
        int unreadCount = FriendAddHelper.getTabUnreadCount("收到消息");
        ChatMessageRouter.routeToSessionView(activity, webView, addLayout, groupLayout, unreadCount, session, msg);
        result.put(session, msg);
        return result;
    }

    /**
     * Builds a session for a first message. A known friend reuses createFriendSession, a known
     * group supplies its name and icon, and otherwise the sender name and an empty icon are used.
     */
    private static YChatMsgSession newSession(EventContentBean bean, String targetType, String targetId) {
        String name = bean.getSender_name();
        String icon = "";
        if ("2".equals(targetType) || "6".equals(targetType)) {
            YChatFriend friend = FriendRepository.findPrivateChatFriend(targetId);
            if (friend != null) {
                return YChatMsgSessionUtils.createFriendSession(friend);
            }
        } else if ("3".equals(targetType) || "5".equals(targetType)) {
            YChatGroup group = ChatGroupDbHelper.findGroupByGroupId(targetId);
            if (group != null) {
                name = group.getName();
                icon = group.getIcon();
            }
        }
        // The same name fills both name arguments, and the sender id is passed as received.
        return YChatMsgSessionUtils.insertSession(targetId, targetType, bean.getSender_id(), name, name, icon);
    }
}
