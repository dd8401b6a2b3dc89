/*
 * Forwards a stored message and its session to ChatMsgHandler, which updates whichever page is
 * showing.
 */
package app.chat3;

import android.app.Activity;
import android.view.View;

import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.mvp.websocket.viewutils.ErrorMsgViewUtils;
import com.tencent.smtt.sdk.WebView;

import app.chat5.ChatMsgHandler;
import chat.FriendAddHelper;
import okhttp3.WebSocket;

/**
 * 把消息和所在会话推送到当前页面
 */
public class ChatMessageRouter {

    /**
     * 新消息：按当前页面显示到会话列表、聊天页或班级圈
     */
    public static void routeToSessionView(Activity activity, WebView webView, View addLayout, View groupLayout, int unreadCount,
                                          YChatMsgSession session, YChatMsg msg) {
        // Of the parameters, only activity, webView, session, msg and unreadCount are passed on,
        // with null as the final argument.
        ChatMsgHandler.dispatchSessionMessage(activity, webView, session, msg, unreadCount, null);
    }

    /**
     * 状态变化的消息（撤回等）：更新聊天页中的消息，再刷新会话
     */
    public static void routeErrorMessage(Activity activity, WebView webView, WebSocket webSocket, YChatMsgSession session, YChatMsg msg,
                                         String summary) {
        ErrorMsgViewUtils.notifyChatMsgStatus(activity, webView, msg, summary);
        // The message status is updated in the chat page first. The session is then dispatched
        // with a null message and a freshly read unread count.
        ChatMsgHandler.dispatchSessionMessage(activity, webView, session, null, FriendAddHelper.getTabUnreadCount("消息状态变化"), null);
    }
}
