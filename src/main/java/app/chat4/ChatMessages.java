/*
 * Builds outgoing chat messages and system events for a WebSocket connection and for local message
 * storage. Text is wrapped as TextEntity JSON and turned into an EventContentBean stamped with the
 * logged-in account from CookieHelper, then saved through YChatMsgUtils.saveEventMsg; the builders
 * chain buildMessage, buildMessageFromBuilder, buildMessageWithContent and buildChatMessageFull.
 * Group, friend, call and service-change events are assembled as JSON, wrapped by buildSystemEvent
 * into an event_type/event_content envelope, and sent only when a socket is given. Pending
 * messages with status "-1" are either resent through sendPendingMessage and buildGroupMessageJson
 * or marked "3".
 */
package app.chat4;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.entity.AddFriendServerEntity;
import com.cydavio.wit.entity.ContentBean;
import com.cydavio.wit.entity.EventContentBean;
import com.cydavio.wit.entity.FaceEntitiy;
import com.cydavio.wit.entity.SendImgVideoEntity;
import com.cydavio.wit.entity.SendMsgEntity;
import com.cydavio.wit.entity.SendSysEntity;
import com.cydavio.wit.entity.SendYChatGroupContentEntity;
import com.cydavio.wit.entity.SendYChatMsgEntity;
import com.cydavio.wit.entity.TextEntity;
import com.cydavio.wit.entity.WebSocketSendMsg;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;
import com.cydavio.wit.mvp.websocket.viewutils.ErrorMsgViewUtils;
import com.cydavio.wit.mvp.websocket.viewutils.FaceUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.session.CookieHelper;
import app.db.DbManager;
import log.Logger;
import okhttp3.WebSocket;

/**
 * 聊天消息构建
 */
public class ChatMessages {


    /**
     * Stamps the session's creation time when isSendMsg is true and leaves create_state and
     * create_at empty, so the bean gets no explicit creation time.
     */
    public static YChatMsg buildMessage(StringBuilder allTextBuilder,
                                        YChatMsgSession session, Boolean isSendMsg) {

        return buildMessageFromBuilder(allTextBuilder, session, isSendMsg,
                "", "");
    }


    public static YChatMsg buildMessageFromBuilder(StringBuilder allTextBuilder,
                                                   YChatMsgSession session, Boolean isSetCreateAt, String create_state, String create_at) {

        if (allTextBuilder.indexOf("") > 0) {
            allTextBuilder.replace(allTextBuilder.toString().lastIndexOf(""),
                    allTextBuilder.toString().lastIndexOf("") + 1, "");
        }

        // Fills create_at only when the session has none, so an existing session keeps its first
        // creation time; a null isSetCreateAt throws on unboxing.
        if (isSetCreateAt && session.getCreate_at() == null) {
            session.setCreate_at(System.currentTimeMillis());
        }

        return buildMessageWithContent(session, allTextBuilder.toString(), create_state, create_at);

    }

    /**
     * Same path as buildMessageWithContent with empty create_state and create_at, so no explicit
     * creation time is set on the message.
     */
    public static YChatMsg buildTextMessage(YChatMsgSession session, String content) {

       return buildMessageWithContent(session, content, "", "");
    }

    /**
     * Updates the session summary and last-message time, then saves the content wrapped as
     * TextEntity JSON, passing an empty msg_type.
     */
    public static YChatMsg buildSessionTextMessage(YChatMsgSession session, String msgType, String content) {

        session.setLast_msg_summary(content);

        YChatMsgSessionUtils.updateLastMsgTime(session, CookieHelper.getYuserAccount());

        String msg_id = YChatMsgUtils.generateUniqueId(CookieHelper.getYuserAccount());

        TextEntity textEntity = new TextEntity();

        textEntity.setText(content);

        YChatMsg sendMsg = buildChatMessage(msg_id,
                session, "",JSON.toJSONString(textEntity));

        return sendMsg;
    }


    /**
     * The session summary gets the raw content, while the stored message content is the TextEntity
     * JSON wrapping it; msg_id is a fresh id that generateUniqueId derives for the current user.
     */
    public static YChatMsg buildMessageWithContent(YChatMsgSession session, String content, String create_state, String create_at) {
        session.setLast_msg_summary(content);

        YChatMsgSessionUtils.updateLastMsgTime(session, CookieHelper.getYuserAccount());

        String msg_id = YChatMsgUtils.generateUniqueId(CookieHelper.getYuserAccount());

        TextEntity textEntity = new TextEntity();

        textEntity.setText(content);

        YChatMsg sendMsg = buildChatMessageFull(msg_id,
                session, "",JSON.toJSONString(textEntity), create_state, create_at);

        return sendMsg;
    }
    /**
     * The ids and create_at come from the friend record, useraccount_id is the current user, and
     * friend_status and apply_msg come from the caller; with a null socket the JSON is still built
     * and logged but not sent.
     */
    public static void sendFriendRequest(WebSocket webSocket, YChatFriend friend, String event_type, String apply_msg, int friend_status){
        AddFriendServerEntity entity = new AddFriendServerEntity();
        entity.setAccount_id(friend.getAccount_id());
        entity.setUseraccount_id(CookieHelper.getYuserAccount());
        entity.setFriend_account_id(friend.getFriend_account_id());
        entity.setFriend_useraccount_id(friend.getFriend_useraccount_id());
        entity.setFriend_status(friend_status);
        entity.setApply_msg(apply_msg);
        entity.setCreate_at(friend.getCreate_at());
        // JSON.toJSON turns the entity into a JSON object, so buildSystemEvent nests it as an
        // object rather than as a string.
        String json = buildSystemEvent(event_type, JSON.toJSON(entity));
        if(webSocket!=null){
            webSocket.send(json);
        }
    }
    /**
     * The sender_id argument is written as target_id, while sender_id in the payload is always the
     * current user; relate_id carries the session id.
     */
    public static void sendChatServiceChange(WebSocket webSocket, String sender_id, String sessionId, String targetType,String msg_type, String msgId, String content){

        String    userId=CookieHelper.getYuserAccount();
        JSONObject result=new JSONObject();
        result.put("account_id", CookieHelper.getYaccountId());
        result.put("useraccount_id", userId);
        // create_at is the local send time in milliseconds.
        result.put("create_at", System.currentTimeMillis());
        result.put("sender_id", userId);
        result.put("target_id", sender_id);
        result.put("target_type", targetType);
        result.put("msg_type", msg_type);
        result.put("msg_id", msgId);
        result.put("relate_id", sessionId);
        result.put("content", content);
        String json = buildSystemEvent("chat_service_change", JSON.toJSON(result));
        if(webSocket!=null){
            webSocket.send(json);
        }
    }
    /**
     * Replies to a service change with fixed target_type "6" and msg_type "confirm"; relate_id
     * points back to the msgId being answered, and result carries result_str.
     */
    public static void sendChatServiceChangeResult(WebSocket webSocket, String sender_id, String msgId, String result_str){
        String    userId=CookieHelper.getYuserAccount();
        JSONObject result=new JSONObject();
        result.put("account_id", CookieHelper.getYaccountId());
        result.put("useraccount_id", userId);
        result.put("create_at", System.currentTimeMillis());
        result.put("sender_id", userId);
        result.put("target_id", sender_id);
        result.put("target_type", "6");
        result.put("msg_type", "confirm");
        result.put("relate_id", msgId);
        result.put("result", result_str);
        String json = buildSystemEvent("chat_service_change_result", JSON.toJSON(result));
        if(webSocket!=null){
            webSocket.send(json);
        }
    }

    /**
     * Group events share one shape: account ids and sender from CookieHelper, create_at as current
     * milliseconds and the group id, here plus the removed members under group_del_members.
     */
    public static void sendGroupMemberDelete(WebSocket webSocket, String groupId, JSONArray jsonArray){
        String accountId= CookieHelper.getYaccountId();
        String userId = CookieHelper.getYuserAccount();
        JSONObject eventContent=new JSONObject();
        eventContent.put("account_id",accountId);
        eventContent.put("useraccount_id",userId);
        eventContent.put("group_del_members",jsonArray);
        eventContent.put("group_id",groupId);
        eventContent.put("create_at",System.currentTimeMillis());
        eventContent.put("sender_id",userId);
        String json = buildSystemEvent("chat_group_account_del", JSON.toJSON(eventContent));
        if(webSocket!=null){
            webSocket.send(json);
        }
    }

    /**
     * 发送群禁言
     */
    public static void sendGroupForbiddenMsg(WebSocket webSocket,String groupId,String targetType,int status){
        // status and targetType pass through unchanged; unlike the other group senders, this one
        // logs the JSON a second time just before sending.
        String accountId= CookieHelper.getYaccountId();
        String userId = CookieHelper.getYuserAccount();
        JSONObject eventContent=new JSONObject();
        eventContent.put("account_id",accountId);
        eventContent.put("useraccount_id",userId);
        eventContent.put("group_id",groupId);
        eventContent.put("create_at",System.currentTimeMillis());
        eventContent.put("sender_id",userId);
        eventContent.put("status",status);
        eventContent.put("target_type",targetType);
        String json = buildSystemEvent("chat_group_forbidden_msg", JSON.toJSON(eventContent));
        if(webSocket!=null){
            Logger.info("发送群禁言： "+json);
            webSocket.send(json);
        }
    }

    public static YChatMsg buildChatMessage(String msg_id, YChatMsgSession session, String msg_type, String content) {

        return buildChatMessageFull(msg_id, session, msg_type, content, "", "");

    }

    /**
     * Fills the bean from the current account, parses content back into a ContentBean to derive
     * status and file category, then persists through saveEventMsg and returns the stored
     * YChatMsg.
     */
    public static YChatMsg buildChatMessageFull(String msg_id, YChatMsgSession session, String msg_type, String content, String create_state, String create_at) {

        EventContentBean sendYChatMsg = new EventContentBean();

        sendYChatMsg.setUseraccount_id(CookieHelper.getYuserAccount());
        sendYChatMsg.setAccount_id(CookieHelper.getYaccountId());

        sendYChatMsg.setSender_id(CookieHelper.getYuserAccount());

        sendYChatMsg.setMsg_type(msg_type);
        sendYChatMsg.setContent(content);

        ContentBean contentEntity = JSON.parseObject(content, ContentBean.class);

        // Status becomes "1" only when the parsed statusCode equals 200; any other code gives
        // "-1".
        sendYChatMsg.setStatus(contentEntity.getStatusCode() == 200 ? "1" : "-1");
        sendYChatMsg.setFileCategory(contentEntity.getFileCategory());
        sendYChatMsg.setMsg_id(msg_id);
        sendYChatMsg.setCreate_state(create_state);
        // An empty create_at leaves the bean's creation time unset; otherwise it must be decimal
        // milliseconds such as "12345", or Long.parseLong throws NumberFormatException.
        if (!"".equals(create_at)) {
            sendYChatMsg.setCreate_at(Long.parseLong(create_at));
        }

        // The jielong id read from the parsed content is passed to saveEventMsg along with the
        // bean and the session.
        YChatMsg sendMsg = YChatMsgUtils.saveEventMsg( sendYChatMsg, session, contentEntity.getJielongId());

        return sendMsg;
    }

    /**
     * Counterpart of sendGroupMemberDelete for additions, with members under group_add_members and
     * event chat_group_account_add.
     */
    public static void sendGroupMemberAdd(WebSocket webSocket,String groupId,JSONArray jsonArray){
        String accountId= CookieHelper.getYaccountId();
        String userId = CookieHelper.getYuserAccount();
        JSONObject eventContent=new JSONObject();
        eventContent.put("account_id",accountId);
        eventContent.put("useraccount_id",userId);
        eventContent.put("group_id",groupId);
        eventContent.put("create_at",System.currentTimeMillis());
        eventContent.put("sender_id",userId);
        eventContent.put("group_add_members",jsonArray);
        String json = buildSystemEvent("chat_group_account_add", JSON.toJSON(eventContent));
        if(webSocket!=null){
            webSocket.send(json);
        }
    }

    /**
     * Copies only the listed call fields from indata into a new DTO, forcing msg_type to
     * chat_event and create_at to the current time.
     */
    public static void sendCallEvent(WebSocket webSocket, int what,WebSocketSendMsg.EventContentDTO indata){
        WebSocketSendMsg sendMsg=new WebSocketSendMsg();
        WebSocketSendMsg.EventContentDTO content=new WebSocketSendMsg.EventContentDTO();
        content.setAccount_id(indata.getAccount_id());
        content.setUseraccount_id(indata.getUseraccount_id());
        content.setFriend_account_id(indata.getFriend_account_id());
        content.setFriend_useraccount_id(indata.getFriend_useraccount_id());
        content.setStr_room_id(indata.getStr_room_id());
        content.setMsg_type("chat_event");
        content.setCreate_at(new Date().getTime());
        content.setRoom_user_id(indata.getRoom_user_id());
        content.setCall_number(indata.getCall_number());
        content.setCaller_name(indata.getCaller_name());
        content.setCall_err_message(indata.getCall_err_message());
        sendMsg.setEvent_content(content);
        // what selects the event type: 1 voice_call, 2 video_call, 3 call_timeout, 4 call_end, 5
        // on_the_phone, 6 call_error; any other value leaves event_type unset, but the message is
        // still sent.
        switch (what){
            case 1:
                sendMsg.setEvent_type("voice_call");
                break;
            case 2:
                sendMsg.setEvent_type("video_call");
                break;
            case 3:
                sendMsg.setEvent_type("call_timeout");
                break;
            case 4:
                sendMsg.setEvent_type("call_end");
                break;
            case 5:
                sendMsg.setEvent_type("on_the_phone");
                break;
            case 6:
                sendMsg.setEvent_type("call_error");
                break;
        }
        if(webSocket!=null){
            // The message is serialized twice, once for the log and once for sending.
            Logger.info(""+JSON.toJSONString(sendMsg));
            webSocket.send(JSON.toJSONString(sendMsg));
        }
    }






    /**
     * 构建群消息
     */
    public static String buildGroupMessageJson(YChatMsg sendMsg,String targetType,String targetId,String msgType) {

        // Wraps one message in a list as event_content under event_type msg; msg_id is the stored
        // message's orgin_msg_id, and content is parsed from its JSON string into an object so it
        // travels nested rather than as a string.
        SendMsgEntity entity = new SendMsgEntity();

        List<SendYChatGroupContentEntity> contentEntities = new ArrayList<>();

        SendYChatGroupContentEntity sendYChatMsg = new SendYChatGroupContentEntity();

        String accountId= CookieHelper.getYaccountId();

        String userId = CookieHelper.getYuserAccount();

        sendYChatMsg.setAccount_id(accountId);
        sendYChatMsg.setSender_id(userId);
        sendYChatMsg.setUseraccount_id(userId);
        sendYChatMsg.setTarget_type(targetType);
        sendYChatMsg.setTarget_id(targetId);

        sendYChatMsg.setMsg_id(sendMsg.getOrgin_msg_id());
        sendYChatMsg.setContent(JSON.parseObject(sendMsg.getContent()));
        sendYChatMsg.setCreate_at(sendMsg.getCreate_at());
        sendYChatMsg.setMsg_type(msgType);

        contentEntities.add(sendYChatMsg);

        entity.setEvent_type("msg");
        entity.setEvent_content(contentEntities);

        String sendJson = JSON.toJSONString(entity);

        Logger.info("发送消息服务器：" + sendJson);

        return sendJson;
    }

    /**
     * 构建系统事件
     */
    public static String buildSystemEvent(String eventType, Object eventContent) {
        // Every system-event sender goes through here, so each event is logged when built, whether
        // or not a socket is available to send it.
        SendSysEntity entity = new SendSysEntity();

        entity.setEvent_type(eventType);

        entity.setEvent_content(eventContent);

        String sendJson = JSON.toJSONString(entity);

        Logger.info(""+sendJson);

        return sendJson;
    }
    /**
     * 发送刷新群
     */
    public static void sendGroupUpdate(WebSocket webSocket,String groupId){
        // Asks for a group refresh; the payload carries only the ids, group_id and time, with no
        // member list.
        String accountId= CookieHelper.getYaccountId();
        String userId = CookieHelper.getYuserAccount();
        JSONObject eventContent=new JSONObject();
        eventContent.put("account_id",accountId);
        eventContent.put("useraccount_id",userId);
        eventContent.put("group_id",groupId);
        eventContent.put("create_at",System.currentTimeMillis());
        eventContent.put("sender_id",userId);
        String json = buildSystemEvent("chat_group_upd", JSON.toJSON(eventContent));
        if(webSocket!=null){
            webSocket.send(json);
        }
    }

    /**
     * 发送群成员更新事件
     */
    public static void sendGroupMemberUpdate(WebSocket webSocket,String groupId,JSONArray jsonArray){
        // Same shape as the add and delete senders, with the changed members under
        // group_upd_members.
        String accountId= CookieHelper.getYaccountId();
        String userId = CookieHelper.getYuserAccount();
        JSONObject eventContent=new JSONObject();
        eventContent.put("account_id",accountId);
        eventContent.put("useraccount_id",userId);
        eventContent.put("group_id",groupId);
        eventContent.put("create_at",System.currentTimeMillis());
        eventContent.put("sender_id",userId);
        eventContent.put("group_upd_members",jsonArray);
        String json = buildSystemEvent("chat_group_account_upd", JSON.toJSON(eventContent));
        if(webSocket!=null){
            webSocket.send(json);
        }
    }




    /**
     * Acts only when the locally stored face entity has type classes_circle, loading that entity's
     * msg_type messages in its session with status "-1". allowSend "3" sets each to "3", saves it
     * and notifies the WebView; "1" resends each through sendPendingMessage; any other value
     * changes nothing.
     */
    public static void resendPendingMessages(Activity activity, WebView mWebView, WebSocket webSocketClient, String allowSend) {

        FaceEntitiy faceEntity = FaceUtils.getLocalFace();

        if (faceEntity != null && "classes_circle".equals(faceEntity.getType())) {
            List<YChatMsg> sendMessages = YChatMsgUtils.findByType(faceEntity.getMsg_type(),faceEntity.getSession_id(), "-1");

            if (sendMessages.size() > 0) {

                Logger.info("发送中消息：" + JSON.toJSONString(sendMessages));

                for (YChatMsg sendMessage : sendMessages) {

                    if("-1".equals(sendMessage.getStatus())){
                        if("3".equals(allowSend)){
                            sendMessage.setStatus("3");

                            DbManager.getDao(YChatMsg.class).updateOne(sendMessage);

                            ErrorMsgViewUtils.notifyChatMsgStatus(activity, mWebView, sendMessage, "");

                        } else if("1".equals(allowSend)){
                            ChatMessages.sendPendingMessage(webSocketClient, sendMessage, sendMessage.getMsg_type());
                        }

                    }


                }
            }
        }

    }


    /**
     * Requires a non-empty useraccount_id and a numeric session_id, since the session is loaded by
     * Long.parseLong of it; otherwise an error is logged and nothing is sent.
     */
    public static void sendPendingMessage(WebSocket webSocketClient, YChatMsg sendMessage, String msg_type) {

        if (sendMessage != null && !TextUtils.isEmpty(sendMessage.getUseraccount_id())) {
            YChatMsgSession chatMsgSession = DbManager.getDao(YChatMsgSession.class).loadOne(Long.parseLong(sendMessage.getSession_id()));

            String targetId = "";
            // classes_article messages address the part of orgin_msg_id after the first
            // underscore, so "a_b_c" gives "b_c", and with no underscore the target is empty;
            // other types use the session's target id.
            if ("classes_article".equals(sendMessage.getMsg_type())) {
                targetId = sendMessage.getOrgin_msg_id();
                if (targetId.contains("_")) {
                    targetId = targetId.substring(targetId.indexOf("_") + 1, targetId.length());
                } else {
                    targetId = "";
                }
            } else {
                targetId = chatMsgSession.getTarget_id();
            }

            // Voice messages are resent with read reset to "0", written back into the message
            // content before the JSON is built.
            if ("chat_voice".equals(msg_type)) {
                SendImgVideoEntity videoEntity = JSON.parseObject(sendMessage.getContent(), SendImgVideoEntity.class);

                videoEntity.setRead("0");

                sendMessage.setContent(JSON.toJSONString(videoEntity));
            }

            // The target type always comes from the session, while targetId may come from the
            // message id as above.
            String json = buildGroupMessageJson(sendMessage, chatMsgSession.getTarget_type(), targetId, msg_type);

            if (webSocketClient != null) {

                webSocketClient.send(json);
            }

        } else {
            Logger.error("消息发送异常");
        }
    }

    /**
     * Returns statusCode 200 with a success text, or 300 with the first entry's msg_type as
     * message when that entry has no useraccount_id. data holds the whole list serialized to a
     * JSON string, so it sits as a string inside the response JSON. An empty list throws from
     * get(0).
     */
    public static String buildInsertResponse( List<SendYChatMsgEntity> sendMsgs) {
        SendYChatMsgEntity sendYChatMsg = sendMsgs.get(0);

        Map response = new HashMap();

        String statusCode = "200";
        String message = "插入数据库成功";

        if (sendYChatMsg != null && TextUtils.isEmpty(sendYChatMsg.getUseraccount_id())) {
            statusCode = "300";
            message = sendYChatMsg.getMsg_type();
        }

        response.put("statusCode",statusCode);
        response.put("message",message);
        response.put("data",JSON.toJSONString(sendMsgs));

        String json =JSON.toJSONString(response);

        Logger.info("发送消息界面："+json);

        return json;
    }




}
