/*
 * Two static helpers for the web chat page. The first asks the page to run its appBack script and
 * hands the script's return value to a callback. The second runs on resume: it marks the current
 * face's messages read and recomputes the session's unread count from the database.
 */
package chat;

import android.text.TextUtils;

import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.entity.FaceEntitiy;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;
import com.cydavio.wit.mvp.websocket.viewutils.FaceUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import callback.DialogCallback;
import log.Logger;
import app.db.DbManager;

public class WebChatHelper {

    /**
     * 调用app返回
     */
    public static void callAppBack(WebView webView, DialogCallback backCallback) {
        Logger.info("调用了appBack方法");
        // When webView is null nothing runs and backCallback is never called.
        if (webView != null) {
            webView.evaluateJavascript("javascript:appBack()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    backCallback.onResult(value);
                }
            });
        }
    }

    /**
     * OnResume更新未读数
     */
    public static void refreshUnreadOnResume() {
        FaceEntitiy faceEntitiy = FaceUtils.getLocalFace();
        FaceEntitiy saved = FaceUtils.getSavedFace();
        // Runs only when both the local and the saved face are classes_circle.
        if (faceEntitiy != null && saved != null &&
                "classes_circle".equals(faceEntitiy.getType()) &&
                "classes_circle".equals(saved.getType())) {
            String msg_type = faceEntitiy.getMsg_type();
            Logger.info("onResume更新消息未读" + msg_type);
            // Messages of the current type with status 0 are marked read.
            List<YChatMsg> yChatMsgs = YChatMsgUtils.findByType(msg_type, faceEntitiy.getSession_id(), "0");
            YChatMsgUtils.updateStatuses(yChatMsgs);
            
            try {
                if (!TextUtils.isEmpty(faceEntitiy.getSession_id())) {
                    YChatMsgSession ychatMsgSession = DbManager.getDao(YChatMsgSession.class).loadOne(Long.parseLong(faceEntitiy.getSession_id()));
                    // The stored count is for the other type: classes_article when the view shows
                    // chat_text, chat_text otherwise. A missing session or a bad id is caught and
                    // logged.
                    ychatMsgSession.setUnread_msg_count(YChatMsgUtils.countUnreadByType(faceEntitiy.getSession_id(), "chat_text".equals(msg_type) ? "classes_article" : "chat_text"));
                    DbManager.getDao(YChatMsgSession.class).insertOrReplaceOne(ychatMsgSession);
                }
            } catch (Exception e) {
                Logger.error("更新会话未读异常：" + e.toString());
            }
        }
    }
}
