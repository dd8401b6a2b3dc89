/*
 * Handles chat recall and send-status traffic from the websocket. It parses server
 * acknowledgements, updates stored messages and sessions, builds the summary lines shown for
 * recalled messages, and pushes the changes to the chat web view. handleResponse handles replies
 * to the user's own sends and recalls, and handleRecall handles recall events pushed by others.
 * Both find the stored message by its origin id, rewrite its status and summary, save through the
 * DAO, and route the result to the view. The summary helpers return a two-element list with the
 * session first and the message second, which callers unpack by index.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.chat3.ChatMessageRouter;
import app.db.DbManager;
import log.Logger;
import app.chat4.ChatMessages;
import app.session.CookieHelper;
import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroupAccount;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.entity.ContentBean;
import com.cydavio.wit.entity.EventContentBean;
import com.cydavio.wit.entity.FaceEntitiy;
import com.cydavio.wit.entity.YChatResponseEntity;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;
import com.cydavio.wit.mvp.websocket.viewutils.ErrorMsgViewUtils;
import com.cydavio.wit.mvp.websocket.viewutils.FaceUtils;
import com.cydavio.wit.mvp.websocket.viewutils.YChatGroupViewUtils;
import com.cydavio.wit.mvp.websocket.viewutils.YChatMsgViewUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.WebSocket;

public class RecallMessageHandler {

    public static void handleResponse(Activity activity, WebView chatWv, WebSocket webSocket, String json) {
        YChatResponseEntity result = com.alibaba.fastjson.JSON.parseObject(json, YChatResponseEntity.class);
        String error_msg = "";
        // On success, a recall reply runs the local recall flow. Every other type is set to status
        // "1", and file or voice replies also take the conversion state and notify the view.
        if (result.getErrcode() == 0) {
            YChatMsg msg = YChatMsgUtils.findByOriginMsgId(result.getAccount_id(), result.getUseraccount_id(), result.getMsg_id());
            if (msg != null) {
                if ("tips_recall".equals(result.getMsg_type())) {
                    msg = handlePersonalRecall(activity, chatWv, webSocket, msg);
                } else {
                    msg.setStatus("1");
                    // Image files (category 4) skip conversion handling on success. The failure
                    // branch checks only the type, so category 4 files are converted there.
                    if (("chat_file".equals(result.getMsg_type()) && msg.getFileCategory() != 4) || "chat_voice".equals(result.getMsg_type())) {
                        msg = applyConvertState(msg, result);
                        Logger.info("转换成功保存数据库：" + com.alibaba.fastjson.JSON.toJSONString(msg));
                        ErrorMsgViewUtils.notifyChatMsgStatus(activity, chatWv, msg, error_msg);
                    }
                }
                // On success the message is saved even when no status changed, but the view hears
                // only about the conversion case or, through handlePersonalRecall, about the
                // recall.
                DbManager.getDao(YChatMsg.class).insertOrReplaceOne(msg);
            }
        } else {
            //状态码非0  说明消息发送失败
            YChatMsg msg = YChatMsgUtils.findByOriginMsgId(result.getAccount_id(), result.getUseraccount_id(), result.getMsg_id());
            if (msg != null) {
                // A rejected recall puts the message back to status "1" and hands an error text to
                // the view.
                if ("tips_recall".equals(result.getMsg_type())) {
                    msg.setStatus("1");
                    error_msg = "服务器撤回消息失败!";
                } else {
                    if ("chat_file".equals(result.getMsg_type()) || "chat_voice".equals(result.getMsg_type())) {
                        msg = applyConvertState(msg, result);
                    } else {
                        msg.setStatus("3");
                        // For an "invalid friend" rejection, a text asking for friend verification
                        // is sent into the same session. The session lookup is not null-checked
                        // before use.
                        if ("invalid friend".equals(result.getErrmsg())) {
                            YChatMsgSession session = YChatMsgSessionUtils.findSessionById(msg.getSession_id());
                            YChatFriend friend = FriendRepository.findPrivateChatFriend(session.getTarget_id());
                            String msg_content = "你还不是" + (friend != null ? friend.getNick_name() : "") + "的朋友。请先发送朋友验证请求，对方验证通过后，才能聊天。发送朋友验证";
                            YChatMsgViewUtils.sendMsg(activity, chatWv, ChatMessages.buildTextMessage(session, msg_content), session.getTarget_id(), session.getTarget_type());
                        }
                    }
                }
                // The failure path always both saves and notifies. error_msg is non-empty only for
                // a failed recall.
                DbManager.getDao(YChatMsg.class).insertOrReplaceOne(msg);
                ErrorMsgViewUtils.notifyChatMsgStatus(activity, chatWv, msg, error_msg);
            }
        }
    }

    /**
     * Maps the server's convertState onto the message status and records it inside the content
     * JSON. A value of -1 is first rewritten to 0, so it follows the status "1" path and copies
     * fileSize when present. For example, -2 is stored as -2 with status "3", and a value such as
     * 5 is stored but leaves the status unchanged.
     */
    private static YChatMsg applyConvertState(YChatMsg msg, YChatResponseEntity result) {
        int convertState = result.getConvertState();
        if (result.getConvertState() == -1) {
            convertState = 0;
        }

        JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(msg.getContent());
        jsonObject.put("convertState", convertState);

        if (convertState == 0) {
            msg.setStatus("1");
            if (!TextUtils.isEmpty(result.getFileSize())) {
                jsonObject.put("fileSize", result.getFileSize());
            }
        } else if (convertState == -1) {
            msg.setStatus("-1");
        } else if (convertState == -2) {
            msg.setStatus("3");
        }
        msg.setContent(com.alibaba.fastjson.JSON.toJSONString(jsonObject));
        return msg;
    }

    /**
     * 为会话和消息设置撤回概要
     */
    public static List<Object> markRecalled(YChatMsgSession msgSession, YChatMsg msg) {
        if (msgSession.getUpdate_at().longValue() == msg.getUpdate_at().longValue()) {
            msgSession.setLast_msg_summary("你撤回了一条消息");
            msg.setRecall_summary("你撤回了一条消息");
        } else {
            msg.setRecall_summary("你撤回了一条消息");
            Logger.info("撤回不是同一个消息");
        }
        List<Object> objects = new ArrayList<>();
        objects.add(msgSession);
        objects.add(msg);
        return objects;
    }

    /**
     * 根据单聊群聊以及用户ID获取用户昵称
     *
     * @param target_type 单聊或群聊
     * @param targetId    对方ID
     * @param userId      用户ID
     */
    public static String getSenderNickname(String target_type, String targetId, String userId) {
        // Only target type "2" uses the friend table. Every other type, including unknown ones,
        // looks the user up among the group's members.
        String sendName;
        if ("2".equals(target_type)) {
            sendName = getFriendNickname(userId);
        } else {
            sendName = getGroupNickname(targetId, userId);
        }
        return sendName;
    }

    /**
     * 获取好友的昵称
     */
    public static String getFriendNickname(String userId) {
        // Returns an empty string rather than null when no friend record exists, so callers can
        // concatenate it directly.
        String sendName = "";
        YChatFriend friend = FriendRepository.findPrivateChatFriend(userId);
        if (friend != null) {
            sendName = friend.getNick_name();
        } else {
            Logger.error("获取好友昵称不存在");
        }
        return sendName;
    }

    /**
     * 获取群成员的昵称
     *
     * @param targetId 群ID
     * @param userId   用户ID
     */
    public static String getGroupNickname(String targetId, String userId) {
        // Like the friend lookup, this yields an empty string when the member is missing.
        String sendName = "";
        YChatGroupAccount member = GroupMemberDbUtils.findMember(targetId, userId);
        if (member != null) {
            sendName = member.getNick_name();
        } else {
            Logger.error("获取群成员昵称不存在");
        }
        return sendName;
    }

    /**
     * 应用撤回概要到群 会话
     */
    public static List<Object> applyRecallSummary(String recall_account_id, String recall_account_nickname, YChatMsgSession msgSession, YChatMsg msg) {
        // Types "2" and "6" name the recaller by friend nickname and by the event-supplied name
        // respectively. Types "3" and "5" build the summary from group member names. Any other
        // type returns both objects untouched.
        String target_type = msgSession.getTarget_type();
        if ("2".equals(target_type) || "6".equals(target_type)) {
            String sendName = !"6".equals(target_type) ? getFriendNickname(recall_account_id) : recall_account_nickname;
            // For example, the name A gives the summary "A" in quotes followed by the recall text;
            // a missing friend gives empty quotes.
            String summary = "\"" + sendName + "\"撤回了一条消息";

            // The session's summary and last time move only if this message is the session's
            // latest. The message's summary is written either way.
            if (msgSession.getUpdate_at().longValue() == msg.getUpdate_at().longValue()) {
                msgSession.setLast_msg_summary(summary);
                msgSession.setLast_msg_time(msg.getUpdate_at());
            } else {
                Logger.info("撤回不是同一个消息");
            }
            msg.setRecall_summary(summary);
        } else if ("3".equals(target_type) || "5".equals(target_type)) {
            String summary = buildRecallSummary(recall_account_id, msg.getSender_id(), msgSession.getTarget_id());
            if (msgSession.getUpdate_at().longValue() == msg.getUpdate_at().longValue()) {
                msgSession.setLast_msg_summary(summary);
                msgSession.setLast_msg_time(msg.getUpdate_at());
            } else {
                Logger.info("撤回不是同一个消息");
            }
            msg.setRecall_summary(summary);
        }
        List<Object> objects = new ArrayList<>();
        objects.add(msgSession);
        objects.add(msg);
        return objects;
    }

    /**
     * 构建群撤回概要
     *
     * @param recall_account_id 撤回人
     * @param sender_id         发送人
     * @param target_id         群id
     */
    public static String buildRecallSummary(String recall_account_id, String sender_id, String target_id) {
        // Chooses one of four wordings by comparing the recaller, the sender and the logged-in
        // account. For example, if the current user removed member B's message, the result reads
        // as "you recalled B's message". If the recaller and sender are equal, the third-person
        // form is used even when that person is the current user.
        String summary;
        String userAccount = CookieHelper.getYuserAccount();
        String nickName = getGroupNickname(target_id, sender_id);
        String recallName = getGroupNickname(target_id, recall_account_id);
        if (recall_account_id.equals(sender_id)) {  //发送人撤回
            summary = "\"" + recallName + "\"撤回了一条消息";
        } else {
            //自己撤回了别人的消息自己看
            if (userAccount.equals(recall_account_id)) {
                summary = "你撤回了\"" + nickName + "\"的消息";
            } else if (userAccount.equals(sender_id)) {
                //别人撤回了自己的消息自己看
                summary = "\"" + recallName + "\"撤回了你的消息";
            } else {
                //其他人看的通知
                summary = "\"" + recallName + "\"撤回了\"" + nickName + "\"的消息";
            }
        }
        Logger.info("撤回消息别人设置消息概要： " + summary);
        return summary;
    }

    /**
     * 应用撤回概要到会话
     */
    public static List<Object> applyRecallToSession(YChatMsgSession msgSession, YChatMsg msg) {
        // Used when the current user performs the recall. For types "2", "3" and "6" only the
        // user's own messages are handled, through markRecalled; others are just logged and
        // returned unchanged. Type "5" handles both cases.
        String summary;
        String userAccount = CookieHelper.getYuserAccount();
        String target_type = msgSession.getTarget_type();
        if ("2".equals(target_type) || "3".equals(target_type) || "6".equals(target_type)) {
            if (!userAccount.equals(msg.getSender_id())) {
                //撤回的不是自己发送的消息
                Logger.error("撤回消息设置概要异常：");
            } else {
                //撤回自己的消息处理
                List<Object> objects = markRecalled(msgSession, msg);
                msgSession = (YChatMsgSession) objects.get(0);
                msg = (YChatMsg) objects.get(1);
            }
        } else if ("5".equals(target_type)) {
            if (!userAccount.equals(msg.getSender_id())) {
                // The current account is passed as the recaller, so buildRecallSummary picks the
                // "you recalled someone's message" wording. Unlike markRecalled, this always
                // overwrites the session summary and time.
                summary = buildRecallSummary(userAccount, msg.getSender_id(), msgSession.getTarget_id());
                msgSession.setLast_msg_summary(summary);
                msgSession.setLast_msg_time(msg.getUpdate_at());
                msg.setRecall_summary(summary);
            } else {
                //撤回自己的消息处理
                List<Object> objects = markRecalled(msgSession, msg);
                msgSession = (YChatMsgSession) objects.get(0);
                msg = (YChatMsg) objects.get(1);
            }
        }
        List<Object> objects = new ArrayList<>();
        objects.add(msgSession);
        objects.add(msg);
        return objects;
    }

    /**
     * 构建会话或消息概要
     *
     * @param action      发送或接收
     * @param msgType     消息类型
     * @param contentJson 内容json字符串
     */
    public static String buildSummary(String action, String msgType, String contentJson) {
        // Picks summary text by message type and file category, then caps it at 30 characters. An
        // article uses its summary when sending and its title otherwise. Other types map file
        // categories 0 to 4 to bracketed labels and fall back to the content text.
        String summary;
        if ("classes_article".equals(msgType)) {
            if ("send".equals(action)) {
                summary = com.alibaba.fastjson.JSON.parseObject(contentJson, ContentBean.class).getSummary();
            } else {
                summary = com.alibaba.fastjson.JSON.parseObject(contentJson, ContentBean.class).getTitle();
            }
        } else {
            ContentBean contentBean = com.alibaba.fastjson.JSON.parseObject(contentJson, ContentBean.class);
            if (contentBean.getFileCategory() == 0
                    || contentBean.getFileCategory() == 1) {
                summary = "[文件]";
            } else if (contentBean.getFileCategory() == 2) {
                summary = "[视频]";
            } else if (contentBean.getFileCategory() == 3) {
                summary = "[语音]";
            } else if (contentBean.getFileCategory() == 4) {
                summary = "[图片]";
            } else {
                summary = contentBean.getText();
                if ("chat_remind".equals(msgType)) {
                    String accountId = CookieHelper.getYuserAccount();
                    String remind = "";
                    List<ContentBean.RemindMembersBean> remindMembers = contentBean.getRemindMembers();
                    // The loop does not stop at the first match. The mention marker is added once,
                    // whether the current account appears once or several times among the remind
                    // members.
                    if (remindMembers != null && contentBean.getRemindMembers().size() != 0) {
                        for (ContentBean.RemindMembersBean bean : contentBean.getRemindMembers()) {
                            if (accountId.equals(bean.getUseraccountId())) {
                                remind = "[##有人@我##]";
                            }
                        }
                    }
                    summary = remind + summary;
                } else if ("confirm".equals(msgType)) {
                    summary = contentBean.getHead();
                } else if ("goods_card".equals(msgType)) {
                    summary = contentBean.getTitle();
                }
            }
        }
        // Text of 30 or more characters is cut to its first 30; for example, a 45-character text
        // keeps characters 0 to 29. Null passes through unchanged.
        if (summary != null && summary.length() >= 30) {
            summary = summary.substring(0, 30);
        }
        return summary;
    }

    /**
     * Processes a recall that another participant pushed for a message stored locally.
     */
    public static void handleRecall(Context context, WebView chatWv, WebSocket webSocket, EventContentBean eventContent, YChatMsgSession msgSession, Long currentTime) {
        // The ok reply goes out before the lookup, so the server is acknowledged even when the
        // message is not found locally.
        WebSocketReplies.sendOk(webSocket);
        YChatMsg msg = YChatMsgUtils.findByOriginMsgId(eventContent.getAccount_id(), eventContent.getUseraccount_id(), eventContent.getMsg_id());
        if (msg != null) {
            // Only messages still at status "0" lower the session's unread count, and the count
            // never drops below zero.
            if ("0".equals(msg.getStatus())) {
                int count = msgSession.getUnread_msg_count();
                if (count > 0) {
                    msgSession.setUnread_msg_count(count - 1);
                }
            }
            // A failure while building the summary is caught and logged, so the status change and
            // both saves still happen.
            try {
                List<Object> objects = applyRecallSummary(eventContent.getSender_id(), eventContent.getSender_name(), msgSession, msg);
                msgSession = (YChatMsgSession) objects.get(0);
                msg = (YChatMsg) objects.get(1);
            } catch (Exception e) {
                Logger.error("获取概要异常：" + e.getMessage());
            }
            // Status "2" is set after the summary step, and is written even if that step failed.
            msg.setStatus("2");
            DbManager.getDao(YChatMsg.class).updateOne(msg);
            DbManager.getDao(YChatMsgSession.class).updateOne(msgSession);

            // The context must be an Activity; any other context throws ClassCastException here.
            Activity activity = (Activity) context;
            ChatMessageRouter.routeErrorMessage(activity, chatWv, webSocket, msgSession, msg, msg.getRecall_summary());

            // If the locally stored face entity has the article type, its session's unread count
            // is recounted and sent to the view.
            FaceEntitiy faceEntity = FaceUtils.getLocalFace();
            String msgType = faceEntity.getMsg_type();
            if ("classes_article".equals(msgType)) {
                YChatGroupViewUtils.sendUnreadCount(activity, chatWv, YChatMsgUtils.countUnread(faceEntity.getSession_id()), "classes_article");
            }
        } else {
            Logger.error("接收撤回消息查找撤回消息为null:响应成功服务器");
        }
    }

    /**
     * Applies the current user's own recall. The session is updated here, but the message is only
     * returned; handleResponse saves it afterwards.
     */
    public static YChatMsg handlePersonalRecall(Context context, WebView chatWv, WebSocket webSocket, YChatMsg msg) {
        msg.setStatus("2");
        // session_id must be numeric text; otherwise parseLong throws before any summary work.
        YChatMsgSession msgSession = DbManager.getDao(YChatMsgSession.class).loadOne(Long.parseLong(msg.getSession_id()));
        Logger.info("个人撤回消息：" + com.alibaba.fastjson.JSON.toJSONString(msgSession));
        try {
            // If summary building fails, the session save is skipped, but the view is still
            // notified and the message still comes back with status "2".
            List<Object> objects = applyRecallToSession(msgSession, msg);
            msgSession = (YChatMsgSession) objects.get(0);
            msg = (YChatMsg) objects.get(1);
            DbManager.getDao(YChatMsgSession.class).updateOne(msgSession);
        } catch (Exception e) {
            Logger.error("获取概要异常：" + e.getMessage());
        }
        ChatMessageRouter.routeErrorMessage((Activity) context, chatWv, webSocket, msgSession, msg, msg.getRecall_summary());

        return msg;
    }
}
