/*
 * Turns an outgoing chat message into local records and send payloads. updateSessionSummary loads
 * the session by its numeric id and refreshes its last-message summary.
 * ChatMessages.buildChatMessage then builds the message from that session, so the session has to
 * be handled first. The message is converted to send entities with YChatMsgUtils, and
 * fillEntitiesWithCallback enriches them from the group and member tables through
 * ChatGroupDbHelper and GroupMemberDbUtils. sendAndShowMsg and buildAndSendVideoMsg hand the
 * result to the web view, while sendClassesArticleMsg sends it over a WebSocket and returns its
 * JSON.
 */
package app.chat;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.db.YChatGroupAccount;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.entity.SendGroupYChatMsgEntity;
import com.cydavio.wit.entity.SendImgVideoEntity;
import com.cydavio.wit.entity.SendYChatMsgEntity;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;
import com.cydavio.wit.mvp.websocket.viewutils.YChatMsgViewUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import app.chat2.ChatSyncHelper;
import app.chat4.ChatMessages;
import app.session.CookieHelper;
import app.db.DbManager;
import log.Logger;
import message.presenter.TargetInfoPresenter;
import okhttp3.WebSocket;

public class ChatMessageHelper {
    /**
     * Same as fillEntitiesWithCallback without a presenter, so senders missing from the member
     * table are left without member data.
     */
    public static List<SendYChatMsgEntity> fillEntities(List<SendYChatMsgEntity> send, String group_id) {
        return fillEntitiesWithCallback(send, group_id, null);
    }

    /**
     * Changes the entities in place and returns the same list. The group row is looked up with
     * each entity's own account id and user account, not the login's, to copy its nickname
     * setting. Member data is found by group id and sender id. A sender with no member row is
     * passed to ChatSyncHelper.sendGroupMessage only when a presenter is given.
     */
    public static List<SendYChatMsgEntity> fillEntitiesWithCallback(List<SendYChatMsgEntity> send, String group_id, TargetInfoPresenter targetInfoPresenter) {
        // 补充完善 User 信息
        for (int i = 0; i < send.size(); i++) {
            SendYChatMsgEntity sendYChatMsgEntity = send.get(i);
            YChatGroup yChatGroup = ChatGroupDbHelper.findGroup(sendYChatMsgEntity.getAccount_id(), sendYChatMsgEntity.getUseraccount_id(), group_id);
            if (yChatGroup != null) {
                sendYChatMsgEntity.setIs_nickname(yChatGroup.getIs_nickname());
            }
            YChatGroupAccount yChatGroupAccount = GroupMemberDbUtils.findMember(group_id, sendYChatMsgEntity.getSender_id());
            if (yChatGroupAccount != null) {
                sendYChatMsgEntity.setData(GroupMemberDbUtils.toSendEntity(yChatGroupAccount));
                send.set(i, sendYChatMsgEntity);
            } else {
                Logger.info("进入不存在账户获取用户信息方法：" + targetInfoPresenter);
                if (targetInfoPresenter != null) {
                    // Without a local group row the given group id is asked for, in school "0" as
                    // every stored group has.
                    String school_id = yChatGroup != null ? yChatGroup.getSchool_id() : "0";
                    String group_id1 = yChatGroup != null ? yChatGroup.getGroup_id() : group_id;
                    String senderId = sendYChatMsgEntity.getSender_id();
                    ChatSyncHelper.sendGroupMessage(school_id, group_id1, "0", senderId, "0", targetInfoPresenter);
                    TheApp.PF.putValue(senderId, JSON.toJSONString(sendYChatMsgEntity));
                }
            }
        }
        return send;
    }

    /**
     * Order matters: the session summary is refreshed first, then the message is built from that
     * session and converted with the session's target type. It is then filled with member data for
     * group_id and passed to YChatMsgViewUtils.sendGroupMsgs. Unlike toSendJson, this path fills
     * member data for every target type. Returns the built message.
     */
    public static YChatMsg sendAndShowMsg(Activity mCurrentActivity,
                                          WebView mWebView,
                                          String session_id,
                                          String group_id,
                                          String id,
                                          String msg_type,
                                          String content){
        YChatMsgSession session = updateSessionSummary(session_id,msg_type,content);
        YChatMsg msg = ChatMessages.buildChatMessage(id,session,msg_type,content);
        List<YChatMsg> chatMsgs = new ArrayList<>();
        chatMsgs.add(msg);
        List<SendYChatMsgEntity> toSendEntities = YChatMsgUtils.toSendEntities(chatMsgs, session.getTarget_type()); // 转换entity实体类
        List<SendYChatMsgEntity> fillEntities = fillEntities(toSendEntities,group_id); // 补充完善 User 信息
        YChatMsgViewUtils.sendGroupMsgs(mCurrentActivity,mWebView, fillEntities);
        return msg;

    }
    /**
     * An empty session id in the entity falls back to sessionId. A "classes_article" message is
     * sent without building JSON, so the method returns "" for it.
     */
    public static String sendClassesArticleMsg(WebSocket websocketClient, String targetId, String target_type, SendGroupYChatMsgEntity sendGroupYChatMsgEntity, String sessionId) {
        String session_id = sendGroupYChatMsgEntity.getSession_id();
        if (TextUtils.isEmpty(session_id)) {
            //session_id 不存在，获取默认sessionId
            session_id = sessionId;
        }
        String msgType = sendGroupYChatMsgEntity.getMsg_type();
        String content = sendGroupYChatMsgEntity.getContent();
        String id = sendGroupYChatMsgEntity.getId();
        Logger.debug("sendClassesArticleMsg----》" + sendGroupYChatMsgEntity.toString());
        YChatMsgSession session = updateSessionSummary(session_id,msgType,content);
        YChatMsg msg = ChatMessages.buildChatMessage(id,session,msgType,content);
        // Chain messages are also recorded in the local chain table, with the target id as their
        // group id and status 2.
        if("chat_jielong".equals(msgType)){
            Logger.error("含有接龙消息数据:"+content);
            JieLongDbHelper.insertJieLong(targetId,content,2);
        }
        String json = "";
        if(!"classes_article".equals(msgType)){
            json = toSendJson(msg,targetId,target_type);
        }
        // Reached for every message type, so the pending message is sent even when the returned
        // JSON is empty.
        ChatMessages.sendPendingMessage(websocketClient, msg, msg.getMsg_type());
        return json;
    }
    /**
     * Wraps one message into send entities and serialises them with
     * ChatMessages.buildInsertResponse. For example, target_type "2" skips member filling, while
     * "1" fills from the group target_id.
     */
    public static String toSendJson(YChatMsg msg, String target_id,
                                    String target_type){
        List<YChatMsg> chatMsgs = new ArrayList<>();
        chatMsgs.add(msg);
        List<SendYChatMsgEntity> send =YChatMsgUtils.toSendEntities(chatMsgs, target_type); // 转换entity实体类
        // Member enrichment runs only for a non-empty target_type other than "2" or "6".
        if (!TextUtils.isEmpty(target_type) && !"2".equals(target_type) && !"6".equals(target_type)) {//使用群聊标志
            send = fillEntities(send,target_id); // 补充完善 User 信息
        }
        return ChatMessages.buildInsertResponse(send);
    }

    /**
     * Packs the video into a SendImgVideoEntity whose JSON replaces content: content becomes the
     * url, the cover path the thumbnail, the local file the local url, and conversion state starts
     * at 0. fileCategory is 2 for "chat_video" and 4 for any other msg_type. The JSON then goes
     * through sendAndShowMsg.
     */
    public static YChatMsg buildAndSendVideoMsg(Activity mCurrentActivity,
                                                WebView mWebView,
                                                String session_id,
                                                String group_id,
                                                String sv_localFile,
                                                String sv_coverPhotoPath, String sv_videoLocalLength,
                                                String id,
                                                String msg_type,
                                                String content){
        SendImgVideoEntity entity= new SendImgVideoEntity();
        entity.setThumbUrl(sv_coverPhotoPath);
        entity.setUrl(content);
        entity.setVideo_duration(sv_videoLocalLength);
        entity.setFileCategory("chat_video".equals(msg_type) ? 2 : 4);
        entity.setLocalUrl(sv_localFile);
        entity.setConvertState(0);
        String jsonString = JSON.toJSONString(entity);
        return sendAndShowMsg(mCurrentActivity,mWebView,session_id,group_id,id,msg_type,jsonString);
    }

        /**
         * session_id must parse as a long and name a stored session. Every type but
         * "classes_article" gets a summary built with an empty first argument, a "我" prefix for
         * "chat_jielong", and a creation time if it had none. "classes_article" builds its summary
         * with "send" and leaves create_at alone. Both paths then hand the session and the login's
         * user account to YChatMsgSessionUtils.updateLastMsgTime.
         */
        public static YChatMsgSession updateSessionSummary(String session_id, String msg_type, String content){
        Logger.debug("sendMsgYessionSummar        session_id ---->"+session_id+"    msg_type = "+msg_type+"  content = "+content);
        YChatMsgSession session = DbManager.getTableManager(YChatMsgSession.class).loadOne(Long.parseLong(session_id));
        if(!"classes_article".equals(msg_type)){
            String buildSummary =  RecallMessageHandler.buildSummary("",msg_type,content);
            if("chat_jielong".equals(msg_type)){
                session.setLast_msg_summary("我"+buildSummary);
            }else{
                session.setLast_msg_summary(buildSummary);
            }
            if (session.getCreate_at()==null){
                session.setCreate_at(System.currentTimeMillis());
            }
            YChatMsgSessionUtils.updateLastMsgTime(session, CookieHelper.getYuserAccount());
        }else{
            String buildSummary =  RecallMessageHandler.buildSummary("send",msg_type,content);
            session.setLast_msg_summary(buildSummary);
            YChatMsgSessionUtils.updateLastMsgTime(session, CookieHelper.getYuserAccount());
        }
        return session;
    }

}
