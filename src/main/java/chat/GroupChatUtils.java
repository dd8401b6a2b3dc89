/*
 * Static helpers that a group-chat screen calls to work on the local chat database and the socket.
 * They read the signed-in account from CookieHelper to find group and member rows. They change and
 * save those rows through DbManager DAOs and push status changes or retried messages over the
 * given WebSocket through ChatMessages. Group details and the initial message list go back to the
 * web page as fastjson strings, and unread counts go to the page through YChatGroupViewUtils.
 * Session ids are numeric strings that Long.parseLong turns into keys for YChatMsgSession rows.
 */
package chat;

import android.app.Activity;
import android.text.TextUtils;

import app.chat.ChatGroupDbHelper;
import app.chat.ChatMessageHelper;
import app.chat.GroupMemberDbUtils;
import app.chat4.ChatMessages;
import app.session.CookieHelper;
import video.VideoSizer;
import image.ImageSizer;
import config.UrlConfig;
import log.Logger;
import toast.ToastUtils2;
import app.db.DbManager;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.db.YChatGroupAccount;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.entity.ChangeGroupDetailDataEntity;
import com.cydavio.wit.entity.ContentBean;
import com.cydavio.wit.entity.YChatGroupDetailEntity;
import com.cydavio.wit.mvp.upload.presenter.UploadPresenterCompl;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;
import com.cydavio.wit.mvp.websocket.viewutils.YChatGroupViewUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.List;

import okhttp3.WebSocket;

public class GroupChatUtils {

    /**
     * 更新群内属性值
     */
    public static void updateGroupField(WebSocket socket, String sessionId, String targetType, ChangeGroupDetailDataEntity entity) {
        // The group must already be stored for the signed-in account, because the row is used
        // below without a null check.
        YChatGroup yChatGroup = ChatGroupDbHelper.findGroup(CookieHelper.getYaccountId(), CookieHelper.getYuserAccount(), entity.getGroup_id());
        // Only three field names are handled, and any other field saves the row unchanged.
        // msg_setting also sets the session's no-disturb flag, so the session matches the group.
        if ("msg_setting".equals(entity.getField())) {
            yChatGroup.setMsg_setting(entity.getValue());
            YChatMsgSessionUtils.setNoDisturb(sessionId, entity.getValue());
        } else if ("is_nickname".equals(entity.getField())) {
            yChatGroup.setIs_nickname(entity.getValue());
        } else if ("status".equals(entity.getField())) {
            yChatGroup.setStatus(entity.getValue());
        }
        Boolean flag = DbManager.getDao(YChatGroup.class).insertOrReplaceOne(yChatGroup);
        // The forbidden message goes out only for a status change and only after the row was
        // saved, so the socket message always follows a stored status.
        if (flag && "status".equals(entity.getField())) {
            ChatMessages.sendGroupForbiddenMsg(socket, entity.getGroup_id(), targetType, entity.getValue());
        }
    }

    /**
     * 清空聊天记录
     */
    public static void clearChatRecords(String sessionId, String msgType) {
        try {
            // Every message of the session except classes_article ones is deleted, and then the
            // session is refreshed so it reflects the shorter history. Any exception is only
            // logged.
            List<YChatMsg> list = YChatMsgUtils.findExcludingType(sessionId, "classes_article");
            if (list != null) {
                DbManager.getDao(YChatMsg.class).deleteSome(list);
            }
            YChatMsgSessionUtils.refreshSessionAfterDelete(sessionId);
        } catch (Exception e) {
            Logger.error("清空聊天记录异常：" + e.getMessage());
        }
    }

    /**
     * Builds the JSON that the page reads for group details: the group row, up to limit members,
     * the current user's member record and the session's top flag.
     */
    public static String getGroupDetailJson(String group_id, String sessionId, int limit) {
        String yaccountId = CookieHelper.getYaccountId();
        String yuserAccount = CookieHelper.getYuserAccount();
        YChatGroup group = ChatGroupDbHelper.findGroup(yaccountId, yuserAccount, group_id);
        List<YChatGroupAccount> account = null;
        // With the Vue pages the member query takes limit as its cap (the 1 is the unused status).
        // Otherwise a page is read.
        if (TheApp.PF.isVue()) {
            account = GroupMemberDbUtils.queryMembersLimited(group_id, CookieHelper.getYaccountId(), CookieHelper.getYuserAccount(), limit, 1);
        } else {
            account = GroupMemberDbUtils.queryMembersPage(group_id, limit, true);
        }
        YChatGroupDetailEntity entity = new YChatGroupDetailEntity();
        entity.setGroup_detail(group);
        entity.setAccount(account);
        entity.setSession_id(sessionId);
        // The member is looked up by account name. When no member row exists, the three member
        // fields stay unset in the JSON.
        YChatGroupAccount yChatGroupAccount = GroupMemberDbUtils.findMember(group_id, yuserAccount);
        if (yChatGroupAccount != null) {
            entity.setGroup_account_name(yChatGroupAccount.getNick_name());
            entity.setGroup_account_id(yChatGroupAccount.getId());
            entity.setGroup_user_type(yChatGroupAccount.getUser_type());
        }
        // Long.parseLong throws NumberFormatException on a non-numeric sessionId, and nothing in
        // this method catches it.
        YChatMsgSession session = DbManager.getDao(YChatMsgSession.class).loadOne(Long.parseLong(sessionId));
        if (session != null) {
            entity.setIs_top(session.getIs_top());
        }
        return JSON.toJSONString(entity);
    }

    /**
     * 查询群成员信息
     */
    public static YChatGroupAccount getGroupAccount(String groupId, String memberId, String yuseraccount) {
        // Returns null when no member matches or when the lookup throws, for example on a
        // non-numeric memberId.
        YChatGroupAccount groupAccount = null;
        try {
            // A non-empty user account wins. memberId is used only when it is empty, and then as
            // the member row's key.
            if (!TextUtils.isEmpty(yuseraccount)) {
                groupAccount = GroupMemberDbUtils.findMember(groupId, yuseraccount);
            } else {
                groupAccount = DbManager.getDao(YChatGroupAccount.class).loadOne(Long.parseLong(memberId));
            }
        } catch (Exception e) {
            Logger.error("获取群成员信息异常：" + e.getMessage());
        }
        return groupAccount;
    }

    /**
     * 初始化固定群聊
     */
    public static String initFixedGroupChat(Activity activity, WebView webView, String sessionId, String groupId, String msgType, String targetType) {

        // Stays empty for classes_article, so that type gets no message list back.
        String backMessage = "";

        if (!"classes_article".equals(msgType)) {
            // Loads up to 30 send entities of this type, fills them with the group's data and
            // serializes them as the page's first list.
            backMessage = JSON.toJSONString(ChatMessageHelper.fillEntities(YChatMsgUtils.loadSendEntities(msgType, sessionId, targetType, 30), groupId));
            Logger.info("固定群聊：初始化固定群聊界面：" + backMessage);
        }

        // The count is for the other tab. In chat_text mode it counts unread classes_article
        // messages, otherwise all unread messages of the session, and the Vue page is told which
        // type the count is for.
        int unread_count = 0;
        if ("chat_text".equals(msgType)) {
            unread_count = YChatMsgUtils.countUnreadByType(sessionId, "classes_article");
            if (TheApp.PF.isVue()) {
                YChatGroupViewUtils.sendUnreadCount(activity, webView, unread_count, "classes_article");
            }
        } else {
            unread_count = YChatMsgUtils.countUnread(sessionId);
            if (TheApp.PF.isVue()) {
                YChatGroupViewUtils.sendUnreadCount(activity, webView, unread_count, "chat_text");
            }
        }
        // The old pages send the same count with an empty type.
        if (!TheApp.PF.isVue()) {
            YChatGroupViewUtils.sendUnreadCount(activity, webView, unread_count, "");
        }

        //更新已读
        List<YChatMsg> list = null;
        // Marks the messages of the current view read: all unread ones for chat_text, otherwise
        // the messages of msgType with status 0.
        if ("chat_text".equals(msgType)) {
            list = YChatMsgUtils.listUnread(sessionId);
        } else {
            list = YChatMsgUtils.findByType(msgType, sessionId, "0");
        }
        YChatMsgUtils.updateStatuses(list);

        YChatMsgSession session = DbManager.getDao(YChatMsgSession.class).loadOne(Long.parseLong(sessionId));
        if (session != null) {
            // The session keeps the other-tab count computed above, not zero, because only the
            // shown messages were just marked read.
            session.setUnread_msg_count(unread_count);
            if ("chat_text".equals(msgType)) {
                String last_msg_summary = session.getLast_msg_summary();
                // Once the chat text is opened, the at-me marker text is removed from the session
                // summary.
                if (!TextUtils.isEmpty(last_msg_summary) && last_msg_summary.indexOf("[##有人@我##]") > -1) {
                    last_msg_summary = last_msg_summary.replace("[##有人@我##]", "");
                    session.setLast_msg_summary(last_msg_summary);
                }
            }
            DbManager.getDao(YChatMsgSession.class).updateOne(session);
        }
        return backMessage;
    }

    /**
     * 重发消息
     */
    public static void resendMessage(WebSocket socket, String targetType, String targetId, String msgId, UploadPresenterCompl uploadPresenterCompl) {
        try {
            YChatMsg yChatMsg = DbManager.getDao(YChatMsg.class).loadOne(Long.parseLong(msgId));
            // Categories 0 and 10 are sent again over the socket directly. Other categories carry
            // a file whose JSON content holds a url.
            if (yChatMsg.getFileCategory() == 0 || yChatMsg.getFileCategory() == 10) {

                ChatMessages.sendPendingMessage(socket, yChatMsg, yChatMsg.getMsg_type());

            } else {
                String content = yChatMsg.getContent();
                ContentBean docBean = JSON.parseObject(content, ContentBean.class);
                String url = docBean.getUrl();
                // A url containing UrlConfig.filePrefix is treated as a local file. The message is
                // set to status -1 and saved, the file root is stripped to get a path, and the
                // file is uploaded again. Any other url is simply resent.
                if (url.contains(UrlConfig.filePrefix)) {
                    yChatMsg.setStatus("-1");
                    YChatMsgUtils.saveOrUpdate(yChatMsg);
                    if (url.contains(UrlConfig.getFileRoot())) {
                        url = url.replace(UrlConfig.getFileRoot(), "");
                    }
                    File target = new File(url);
                    // Stays {0, 0} unless category 2 is measured as a video or category 4 as an
                    // image.
                    int[] size = new int[2];
                    if (yChatMsg.getFileCategory() == 0 || yChatMsg.getFileCategory() == 1) {

                    } else if (yChatMsg.getFileCategory() == 2) {
                        size = VideoSizer.getVideoSize(url);
                    } else if (yChatMsg.getFileCategory() == 3) {

                    } else if (yChatMsg.getFileCategory() == 4) {
                        size = ImageSizer.getImageSize(url);
                    }
                    // The upload is keyed by the original message id. chat_file messages pass
                    // chat_file as the type, and all others pass an empty string. Any exception in
                    // the resend is only logged.
                    uploadPresenterCompl.uploadImageFile(targetType, yChatMsg.getOrgin_msg_id(), targetId, "chat_file".equals(yChatMsg.getMsg_type()) ? "chat_file" : "", -1, target, size);
                } else {
                    ChatMessages.sendPendingMessage(socket, yChatMsg, yChatMsg.getMsg_type());
                }
            }
        } catch (Exception e) {
            Logger.error("重发消息异常：" + e.getMessage());
        }
    }

    /**
     * 重提消息
     */
    public static String sendPendingMessage(WebSocket socket, YChatMsg yChatMsg, String type) {
        String backJsons = "";
        // Status 2 is saved before sending, and the socket send happens only if that update
        // succeeds. The method returns a JSON status string: 200 on success, or 300 with a toast
        // when the update fails.
        yChatMsg.setStatus("2");
        boolean updated = DbManager.getDao(YChatMsg.class).updateOne(yChatMsg);
        if (updated) {
            ChatMessages.sendPendingMessage(socket, yChatMsg, type);
            backJsons = "{\"statusCode\":200,\"message\":\"操作成功\"}";
        } else {
            ToastUtils2.show("操作异常，请稍后重试！");
            backJsons = "{\"statusCode\":300,\"message\":\"网络异常\"}";
        }
        return backJsons;
    }
}
