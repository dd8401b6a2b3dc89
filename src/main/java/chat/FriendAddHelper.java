/*
 * Static helpers for the chat screen. One creates a group member missing locally and pushes it to
 * the web page. Another sums unread messages from the session table for the tab badge. A third
 * builds the app-state broadcast intent. The unread query is limited to the account that
 * CookieHelper reports, and it reads the table through DbManager.
 */
package chat;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.db.YChatGroupAccount;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.db.greendao.YChatMsgSessionDao;
import com.cydavio.wit.entity.AccountInfoEntity;
import com.cydavio.wit.mvp.websocket.viewutils.YChatGroupAccountViewUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import app.chat.GroupMemberDbUtils;
import app.db.DbManager;
import app.session.CookieHelper;
import log.Logger;

/**
 * 群成员资料、底部tab未读数和应用状态消息
 */
public class FriendAddHelper {
    public static final String ACTION_APP_STATE = "com.cydavio.wit.APP_STATE";

    /**
     * 本地没有的群成员：按资料新建，并推送给页面
     */
    public static void updateGroupMemberInfo(Activity activity, WebView webView, String groupId, AccountInfoEntity entity) {
        // createMemberFromAccountInfo may return null, and then nothing is pushed to the page.
        YChatGroupAccount member = GroupMemberDbUtils.createMemberFromAccountInfo(groupId, entity.getDetail(), entity);
        if (member != null) {
            YChatGroupAccountViewUtils.sendGroupMemberInfo(activity, webView, JSON.toJSONString(GroupMemberDbUtils.toSendEntity(member)));
        }
    }

    /**
     * 当前账号会话列表中的未读消息总数（班级圈单独计数，不计入）
     */
    public static int getTabUnreadCount(String logTag) {
        int count = 0;
        try {
            // Only rows for the current account that have a creation time and a target type other
            // than "5" are summed; for example, sessions with 3 and 2 unread give 5.
            List<YChatMsgSession> sessions = DbManager.getTableManager(YChatMsgSession.class).queryBuilder()
                    .where(YChatMsgSessionDao.Properties.Useraccount_id.eq(CookieHelper.getYuserAccount()),
                            YChatMsgSessionDao.Properties.Create_at.isNotNull(),
                            YChatMsgSessionDao.Properties.Target_type.notEq("5"))
                    .list();
            for (YChatMsgSession session : sessions) {
                count += session.getUnread_msg_count();
            }
        } catch (Exception e) {
            Logger.error("查询未读数异常：" + e.getMessage());
        }
        Logger.info(logTag + " 未读数：" + count);
        return count;
    }

    /**
     * 应用状态（如onPause）的广播
     */
    public static Intent buildMessage(String state) {
        // Receivers read the state under the extra key "state".
        return new Intent(ACTION_APP_STATE).putExtra("state", state);
    }
}
