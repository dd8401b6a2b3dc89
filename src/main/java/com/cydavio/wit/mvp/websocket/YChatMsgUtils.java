/*
 * Static helpers that store and read chat messages (YChatMsg rows) through DbManager's table
 * manager and greenDAO query builders. saveEventMsg turns an incoming event and its session into a
 * row with a composite unique key. The read methods filter by session, type, status and time, and
 * queryPage pages backwards from a cursor id in the same order queryRecent uses. toSendEntities
 * converts rows into SendYChatMsgEntity objects for the page: it parses the JSON content and
 * formats the millisecond timestamps. The class holds no state, each call builds its own query,
 * and most methods catch exceptions, log them and return an empty list, null, false or 0.
 */
package com.cydavio.wit.mvp.websocket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.db.greendao.YChatMsgDao;
import com.cydavio.wit.entity.ChatMsgMoreEntity;
import com.cydavio.wit.entity.ContentBean;
import com.cydavio.wit.entity.EventContentBean;
import com.cydavio.wit.entity.SendYChatMsgEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import app.chat.ChatMessageHelper;

import app.db.DbManager;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import log.Logger;

import app.session.CookieHelper;

import utils.DateUtils;

public class YChatMsgUtils {

    // 内容中没有 isConnect 时写入；内容无法解析时写回 "null"
    public static YChatMsg putIsConnect(YChatMsg chatMsg,String isConnect){
        JSONObject jsonObject = JSONObject.parseObject(chatMsg.getContent());
        if(jsonObject != null && jsonObject.getString("isConnect") == null)
            jsonObject.put("isConnect",isConnect);
        // The content is rewritten from the parsed object even when isConnect was already present,
        // so the stored text always takes fastjson's serialized form.
        chatMsg.setContent(JSONObject.toJSONString(jsonObject));
        // Only the passed object is changed and returned; nothing is written to the database here.
        return  chatMsg;
    }


    /**
     * Each row maps to one entity in the same order. target_type comes from the caller rather than
     * from the row, so an empty list gives an empty list and a null list throws.
     */
    public static List<SendYChatMsgEntity> toSendEntities(List<YChatMsg> msgList,String chatType){
        List<SendYChatMsgEntity> entities = new ArrayList<>();
        for(YChatMsg msg:msgList){
            SendYChatMsgEntity entity = new SendYChatMsgEntity();
            entity.setId(msg.getId());
            entity.setUseraccount_id(msg.getUseraccount_id());
            entity.setAccount_id(msg.getAccount_id());
            entity.setSession_id(msg.getSession_id());
            entity.setSender_name(msg.getSender_name());
            entity.setSender_id(msg.getSender_id());
            entity.setMsg_type(msg.getMsg_type());
            entity.setContent(JSONObject.parseObject(msg.getContent()));//json->对象
            entity.setStatus(msg.getStatus());
            entity.setRead(msg.getRead());
            entity.setRecall_summary(msg.getRecall_summary());
            entity.setTarget_type(chatType);
            // create_at is held as epoch milliseconds and sent as the string DateUtils.format
            // gives. A null leaves the field unset rather than formatting a zero time.
            if(msg.getCreate_at() != null) {
                entity.setCreate_at(DateUtils.format(new Date(msg.getCreate_at())));
            }
            entity.setOrgin_msg_id(msg.getOrgin_msg_id());
            entity.setMsg_time(msg.getMsg_time());
            // The raw millisecond update_at also goes into old_update_at, so the entity carries
            // both the display string and the stored number.
            if (msg.getUpdate_at()!=null){
                entity.setUpdate_at(DateUtils.format(new Date(msg.getUpdate_at())));
                entity.setOld_update_at(msg.getUpdate_at());
            }
            entity.setRelate_id(msg.getRelate_id());
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Builds the id from sendId, then the current milliseconds, then five random digits appended
     * as characters, so leading zeros are kept. For example, sendId "u1", time 1000 and digits
     * 0,4,2,9,7 give "u1100004297".
     */
    public static String generateUniqueId(String sendId) {
        long timestamp = new Date().getTime();
        Random random = new Random();
        String randomString = "";
        for (int i = 0; i < 5; i++) {
            int randomDigit = random.nextInt(10); // 生成随机数字
            randomString += randomDigit;
        }
        return sendId  + timestamp + randomString;
    }

    // 删除消息
    public static void deleteMessages(String session_id,String ids) {
        try {
            // ids is comma separated, and empty pieces such as the gap in "3,,5" or a trailing
            // comma are skipped. A non-numeric piece throws at parseLong into the catch, so later
            // ids are not deleted and the session refresh below is skipped.
            String[] idArr = ids.split(",");
            for (String id : idArr) {
                if (!TextUtils.isEmpty(id)) DbManager.getTableManager(YChatMsg.class).deleteOneByKey(Long.parseLong(id));
            }
            // The session is refreshed once, after all deletions have run.
            YChatMsgSessionUtils.refreshSessionAfterDelete(session_id);
        } catch (Exception e) {
            Logger.error("删除消息异常：" + e.getMessage());
        }
    }

    public static YChatMsg findByBatchNo(Long batchNo){
        YChatMsg result = null;
        try {
             // unique() gives null when no row has this batch_no and throws when several do; both
             // cases end with null being returned.
             result = DbManager.getTableManager(YChatMsg.class)
                    .queryBuilder()
                    .where(YChatMsgDao.Properties.Batch_no.eq(batchNo))
                    .unique();
        } catch (Exception e) {
            Logger.error("查找消息异常：" + e.getMessage());
        }
        Logger.info("更新响应消息查找消息：" + JSONObject.toJSONString(result));
        return result;
    }

    //创建本地消息并入库
    public static YChatMsg buildEventMsg(EventContentBean msgBean, YChatMsgSession session) {
        // Only "confirm" events carry a relate_id. Every other type passes "", which saveEventMsg
        // treats as absent through its isEmpty check.
        String relateId = "";
        if ("confirm".equals(msgBean.getMsg_type())) relateId = msgBean.getRelate_id();
        return  saveEventMsg(msgBean,session,relateId);
    }

    // 储存操作消息，返回消息
    public static YChatMsg saveEventMsg(EventContentBean contentBean, YChatMsgSession session, String relate_id) {
        // Outcome of the insert: it stays "other" unless the insert reports success ("succeed") or
        // breaks the unique constraint ("unique").
        String result = "other";
        YChatMsg chatMessageOp = new YChatMsg();
        chatMessageOp.setUseraccount_id(contentBean.getUseraccount_id());
        if(!TextUtils.isEmpty(contentBean.getAccount_id())) chatMessageOp.setAccount_id(contentBean.getAccount_id());
        chatMessageOp.setSession_id(String.valueOf(session.getId()));
        chatMessageOp.setSender_id(contentBean.getSender_id());
        chatMessageOp.setSender_name(contentBean.getSender_name());
        chatMessageOp.setMsg_type(contentBean.getMsg_type());
        //应答消息批次号
        if(!TextUtils.isEmpty(relate_id)) chatMessageOp.setRelate_id(relate_id);
        // The content text must parse into an object. Only the insert below is inside a try, so a
        // null parse result would throw out of this method at the first getter.
        ContentBean parsedContent = JSONObject.parseObject(contentBean.getContent(), ContentBean.class);
        if ("chat_jielong".equals(contentBean.getMsg_type())) {
            // Jielong messages sent by the logged-in account keep their own name or fall back to
            // "我". Those from others always take createName, even if a name was set.
            if (contentBean.getSender_id().equals(CookieHelper.getYuserAccount())) {
                parsedContent.setName(TextUtils.isEmpty(parsedContent.getName()) ? "我" : parsedContent.getName());
            } else {
                parsedContent.setName(parsedContent.getCreateName());
            }
            parsedContent.setPrefix(parsedContent.getPrefix());
            // Only jielong content is re-serialized with the adjusted name; every other type
            // stores the event's content text unchanged.
            chatMessageOp.setContent(JSONObject.toJSONString(parsedContent));
        } else {
            chatMessageOp.setContent(contentBean.getContent());
        }

        // batch_no is copied only when present, and it is what findByBatchNo later looks up.
        if(parsedContent.getBatch_no() != null) chatMessageOp.setBatch_no(parsedContent.getBatch_no());
        chatMessageOp.setFileCategory(parsedContent.getFileCategory());

        // An event without a status is stored with "1"; the unread counts below look for "0".
        String status = "1";
        if (!TextUtils.isEmpty(contentBean.getStatus())) status = contentBean.getStatus();
        chatMessageOp.setStatus(status);
        // read is set only for voice messages and defaults to "0", which is the value
        // findUnreadVoices filters on.
        if ("chat_voice".equals(contentBean.getMsg_type())) {
            String readContent = parsedContent.getRead();
            readContent = TextUtils.isEmpty(readContent)?"0":readContent;
            chatMessageOp.setRead(readContent);
        }
        // create_at and update_at come from the session's last message time, not from the event.
        // msg_time takes the local clock when create_state is "on" or the message has no time of its own (sent here).
        chatMessageOp.setCreate_at(session.getLast_msg_time() != null ? session.getLast_msg_time() : System.currentTimeMillis());
        // Unlike create_at, update_at has no clock fallback and stays null when the session has no
        // last message time.
        chatMessageOp.setUpdate_at(session.getLast_msg_time());
        chatMessageOp.setOrgin_msg_id(contentBean.getMsg_id());
        if ("on".equals(contentBean.getCreate_state()) || contentBean.getCreate_at() == null) {
            chatMessageOp.setMsg_time(System.currentTimeMillis());
        } else {
            chatMessageOp.setMsg_time(contentBean.getCreate_at());
        }
        // The unique key joins user account, account id, session id and origin message id with
        // "_". Inserting the same event twice is caught below by the "UNIQUE" text in the
        // exception message and reported as "unique", not as a general failure.
        chatMessageOp.setYchatmsg_unique(contentBean.getUseraccount_id() + "_" + contentBean.getAccount_id() + "_" + session.getId() + "_" + contentBean.getMsg_id());
        String message = "插入消息异常";
        try {
            // If insertOne returns false without throwing, result stays "other".
            Boolean isSuccess = DbManager.getTableManager(YChatMsg.class).insertOne(chatMessageOp);
            if(isSuccess) result = "succeed";
        } catch (Exception e) {
            if(e.getMessage().contains("UNIQUE")){
                Logger.error("插入消息违反唯一约束异常：" + e.getMessage());
                result = "unique";
            }else {
                message = "插入消息异常：" + e.getMessage();
                Logger.error(message);
            }
        }
        // Callers tell failure apart by status. A duplicate event returns a bare message with
        // status "unique" and msg_type "插入消息异常", because message is only replaced on the
        // non-unique path.
        if("succeed".equals(result)){
            return chatMessageOp;
        }else {
            YChatMsg result_msg = new YChatMsg();
            result_msg.setStatus(result);
            result_msg.setMsg_type(message);
            return result_msg;
        }
    }

    //加载更多消息
    public  static String loadMoreMsgs(String json, String targetId, String chatType){
        // The caller gets "" when parsing, the cursor or the query fails.
        String msgList = "";
        try {
            ChatMsgMoreEntity param = JSONObject.parseObject(json, ChatMsgMoreEntity.class);
            String filterMsgType = param.getMsg_type();
            // With no type filter, the page goes out with target_type "" and without the
            // ChatMessageHelper step. With a filter, chatType and targetId are applied. Both paths
            // fetch ten messages and need last_id to be a numeric string.
            if (TextUtils.isEmpty(filterMsgType)) {
                // param.getMsg_type() is empty on this path, so queryPage takes its unfiltered
                // branch.
                List<SendYChatMsgEntity> list = queryPage(
                        param.getMsg_type(),
                        param.getSession_id(),
                        Long.parseLong(param.getLast_id()),
                        "",10);
                msgList = JSONObject.toJSONString(list);
            }else {
                List<SendYChatMsgEntity> entities = queryPage(
                        param.getMsg_type(),
                        param.getSession_id(),
                        Long.parseLong(param.getLast_id()),
                        chatType,10);
                entities = ChatMessageHelper.fillEntitiesWithCallback(entities,targetId,null);
                msgList = JSONObject.toJSONString(entities);
            }
            Logger.info("分页："+msgList);
        } catch (Exception e) {
            Logger.error("加载更多消息异常："+e.getMessage());
        }
        Logger.debug(" 返回给页面:" + msgList);
        return msgList;
    }

    //按类型和状态获取消息
    public static List<YChatMsg> findByType(String messageType,String sessionId,String status){
        // All three fields must match exactly; an error leaves the empty list.
        List<YChatMsg> messages = new ArrayList<>();
        try {
            messages = DbManager.getTableManager(YChatMsg.class)
                    .queryBuilder()
                    .where(YChatMsgDao.Properties.Session_id.eq(sessionId),
                            YChatMsgDao.Properties.Msg_type.eq(messageType),
                            YChatMsgDao.Properties.Status.eq(status))
                    .list();
        } catch (Exception e) {
            Logger.error("获取消息类别异常："+e.getMessage());
        }
        return  messages;
    }

    public static List<YChatMsg> findExcludingType(String sessionId,String messageType) {
        List<YChatMsg> messages = new ArrayList<>();
        try {
            // Returns every message in the session except the one given type, with no ordering or
            // limit.
            messages = DbManager.getTableManager(YChatMsg.class)
                    .queryBuilder()
                    .where(YChatMsgDao.Properties.Session_id.eq(sessionId),
                            YChatMsgDao.Properties.Msg_type.notEq(messageType))
                    .list();
        } catch (Exception e) {
            Logger.error("获取消息类别异常："+e.getMessage());
        }
        return  messages;
    }

    //获取待播放语音
    public static List<YChatMsg> findUnreadVoices(String account_id, String voiceMsgId) {
        List<YChatMsg> result = new ArrayList<YChatMsg>();
        try {
            // The builder is created first, but the where clause is only added after the current
            // voice message has loaded.
            QueryBuilder queryBuilder = DbManager.getTableManager(YChatMsg.class)
                    .queryBuilder();
            // A non-numeric id throws, and a missing row makes getMsg_time throw. Either way the
            // catch returns an empty list, because nowMsg is added only after the query succeeds.
            YChatMsg nowMsg = DbManager.getTableManager(YChatMsg.class).loadOne(Long.parseLong(voiceMsgId));

            Long msgTime = nowMsg.getMsg_time();
            // Unread voice messages in the same session at or after the current one's time come
            // back oldest first. The current message itself leads the list whatever its read
            // value.
            List<YChatMsg> msgs = queryBuilder
                    .where(YChatMsgDao.Properties.Session_id.eq(nowMsg.getSession_id()),
                            YChatMsgDao.Properties.Msg_type.eq("chat_voice"),
                            YChatMsgDao.Properties.Id.notEq(voiceMsgId),
                            YChatMsgDao.Properties.Read.eq("0"),
                            YChatMsgDao.Properties.Msg_time.ge(msgTime))
                    .orderAsc(YChatMsgDao.Properties.Msg_time)
                    .list();
            result.add(nowMsg);
            result.addAll(msgs);
        } catch (Exception e) {
            Logger.error("查询消息异常："+e.getMessage());
        }
        return result;
    }

    //获取指定类型的最近消息 - 转为发送实体
    public static List<SendYChatMsgEntity> loadSendEntities(String msg_type,String sessionId,String targetType,int pageSize) {
        // Gets the newest pageSize rows of the type and converts them with the given target type.
        return  toSendEntities(queryRecent(msg_type,sessionId,pageSize),targetType);
    }

    /**
     * Newest first by msg_time, then id, capped at pageSize. queryPage continues from this same
     * order, so the id of a page's last row works as its cursor.
     */
    public static List<YChatMsg> queryRecent(String msg_type,String sessionId,int pageSize){
        List<YChatMsg> result = new ArrayList<>();
        try {
            QueryBuilder queryBuilder = DbManager.getTableManager(YChatMsg.class).queryBuilder();
            if (TextUtils.isEmpty(msg_type)) {
                result = queryBuilder
                        .where(YChatMsgDao.Properties.Session_id.eq(sessionId))
                        .orderDesc(YChatMsgDao.Properties.Msg_time)
                        .orderDesc(YChatMsgDao.Properties.Id)
                        .limit(pageSize)
                        .list();
            }else {
                // "chat_text" matches every type except classes_article, not only text messages.
                if("chat_text".equals(msg_type)){
                    result = queryBuilder
                            .where(YChatMsgDao.Properties.Msg_type.notEq("classes_article"),

                                    YChatMsgDao.Properties.Session_id.eq(sessionId))
                            .orderDesc(YChatMsgDao.Properties.Msg_time)
                            .orderDesc(YChatMsgDao.Properties.Id)
                            .limit(pageSize)
                            .list();
                }else {
                    result = queryBuilder
                            .where(YChatMsgDao.Properties.Msg_type.eq(msg_type),
                                    YChatMsgDao.Properties.Session_id.eq(sessionId))
                            .orderDesc(YChatMsgDao.Properties.Msg_time)
                            .orderDesc(YChatMsgDao.Properties.Id)
                            .limit(pageSize)
                            .list();
                }
            }
            Logger.info("根据id查询消息："+JSONObject.toJSONString(result));
        } catch (Exception e) {
            Logger.error("获取消息类别异常："+e.getMessage());
        }
        return result;
    }

    //查询所有原始消息流水号相同的数据
    public static List<YChatMsg> findByOriginLike(String account_id, String useraccount_id, String orgin_msg_id) {
        List<YChatMsg> updateMsgs = null;
        try {
             // The origin id is matched as a substring, so "12" also matches "112" and "1234".
             updateMsgs = DbManager.getTableManager(YChatMsg.class)
                    .queryBuilder()
                    .where(YChatMsgDao.Properties.Account_id.eq(account_id),
                            YChatMsgDao.Properties.Useraccount_id.eq(useraccount_id),
                            YChatMsgDao.Properties.Orgin_msg_id.like("%" + orgin_msg_id + "%"))
                    .list();
        } catch (Exception e) {
            Logger.error("查找消息异常："+e.getMessage());
        }
        // Unlike the list queries, an exception returns null here rather than an empty list.
        Logger.info("查找相同common_msg_id消息："+JSONObject.toJSONString(updateMsgs));
        return updateMsgs;
    }

    //加载分页消息
    public static List<SendYChatMsgEntity> queryPage(String msgType,String sessionId,Long msgId,String chatType,int pageSize){
        List<YChatMsg> items = new ArrayList<>();
        try {
            if(TextUtils.isEmpty(msgType)){
                // Paging is by time, then id, in queryRecent's order. A page holds up to pageSize
                // messages before the cursor: an earlier msg_time, or the same msg_time and a
                // smaller id, so a message shown already is not listed again. If the cursor
                // id is not in this session (or does not match the type filter), unique() gives
                // null, getMsg_time throws, and the page comes back empty.
                Long msg_time = DbManager.getTableManager(YChatMsg.class)
                        .queryBuilder()
                        .where(YChatMsgDao.Properties.Session_id.eq(sessionId),
                                YChatMsgDao.Properties.Id.eq(msgId))
                        .unique()
                        .getMsg_time();

                QueryBuilder pageBuilder = DbManager.getTableManager(YChatMsg.class).queryBuilder();
                // For example, rows (time 100, id 7), (100, 5) and (90, 9) with cursor id 7 give
                // msg_time 100. The next page is then (100, 5) followed by (90, 9).
                items = pageBuilder
                        .where(YChatMsgDao.Properties.Session_id.eq(sessionId),
                                pageBuilder.or(YChatMsgDao.Properties.Msg_time.lt(msg_time),
                                        pageBuilder.and(YChatMsgDao.Properties.Msg_time.eq(msg_time), YChatMsgDao.Properties.Id.lt(msgId))))
                        .orderDesc(YChatMsgDao.Properties.Msg_time)
                        .orderDesc(YChatMsgDao.Properties.Id)
                        .limit(pageSize)
                        .list();
            }else {
                QueryBuilder queryBuilder = DbManager.getTableManager(YChatMsg.class).queryBuilder();

                // As in queryRecent, "chat_text" means all types but classes_article, and the
                // cursor lookup uses the same filter.
                if("chat_text".equals(msgType)){
                    Long msg_time = DbManager.getTableManager(YChatMsg.class)
                            .queryBuilder()
                            .where(YChatMsgDao.Properties.Session_id.eq(sessionId),
                                    YChatMsgDao.Properties.Msg_type.notEq("classes_article"),
                                    YChatMsgDao.Properties.Id.eq(msgId))
                            .unique()
                            .getMsg_time();
                    items = queryBuilder
                            .where(YChatMsgDao.Properties.Session_id.eq(sessionId),
                                    YChatMsgDao.Properties.Msg_type.notEq("classes_article"),
                                    queryBuilder.or(YChatMsgDao.Properties.Msg_time.lt(msg_time),
                                            queryBuilder.and(YChatMsgDao.Properties.Msg_time.eq(msg_time), YChatMsgDao.Properties.Id.lt(msgId))))
                            .orderDesc(YChatMsgDao.Properties.Msg_time)
                            .orderDesc(YChatMsgDao.Properties.Id)
                            .limit(pageSize)
                            .list();
                }else {
                    Long msg_time = DbManager.getTableManager(YChatMsg.class)
                            .queryBuilder()
                            .where(YChatMsgDao.Properties.Session_id.eq(sessionId),
                                    YChatMsgDao.Properties.Msg_type.eq(msgType),
                                    YChatMsgDao.Properties.Id.eq(msgId))
                            .unique()
                            .getMsg_time();
                    items = queryBuilder
                            .where(YChatMsgDao.Properties.Session_id.eq(sessionId),
                                    YChatMsgDao.Properties.Msg_type.eq(msgType),
                                    queryBuilder.or(YChatMsgDao.Properties.Msg_time.lt(msg_time),
                                            queryBuilder.and(YChatMsgDao.Properties.Msg_time.eq(msg_time), YChatMsgDao.Properties.Id.lt(msgId))))
                            .orderDesc(YChatMsgDao.Properties.Msg_time)
                            .orderDesc(YChatMsgDao.Properties.Id)
                            .limit(pageSize)
                            .list();
                }
            }

        } catch (Exception e) {
            // A failure leaves items empty, so the caller gets an empty entity list rather than an
            // exception.
            Logger.info("查询分页异常："+e.getMessage());
        }
        // The conversion sits outside the try, so a list is returned on every path.
        return toSendEntities(items,chatType);
    }

    //根据原始消息的流水号查询消息
    public static YChatMsg findByOriginMsgId(String account_id, String useraccount_id, String orgin_msg_id) {
        YChatMsg msg = null;
        try {
            // An exact match on account, user account and origin id. More than one match makes
            // unique() throw, and null is returned.
            msg = DbManager.getTableManager(YChatMsg.class)
                    .queryBuilder()
                    .where(YChatMsgDao.Properties.Account_id.eq(account_id),
                            YChatMsgDao.Properties.Useraccount_id.eq(useraccount_id),
                            YChatMsgDao.Properties.Orgin_msg_id.eq(orgin_msg_id)).unique();
        } catch (Exception e) {
            Logger.error("查找消息异常："+e.getMessage());
        }
        Logger.info("更新响应消息查找消息："+JSONObject.toJSONString(msg));
        return msg;
    }

    //查询未读数
    public static int countUnread(String sessionId){
        long counts = 0L;
        try {
            // Status "0" counts as unread, and classes_article messages are left out. The long
            // count is narrowed to int.
            counts =  DbManager.getTableManager(YChatMsg.class)
                    .queryBuilder()
                    .where(YChatMsgDao.Properties.Msg_type.notEq("classes_article"),
                            YChatMsgDao.Properties.Session_id.eq(sessionId),
                            YChatMsgDao.Properties.Status.eq("0")).count();
        } catch (Exception e) {
            Logger.error("查询班级圈未读数异常："+e.getMessage());
        }
        return (int) counts;
    }

    public static List<YChatMsg> listUnread(String sessionId) {
        List<YChatMsg> msgs = new ArrayList<>();
        try {
            QueryBuilder queryBuilder = DbManager.getTableManager(YChatMsg.class).queryBuilder();
            // The three notEq conditions joined with and leave out template, text and imagetext
            // messages.
            WhereCondition condition1 = YChatMsgDao.Properties.Msg_type.notEq("template");
            WhereCondition condition2 = YChatMsgDao.Properties.Msg_type.notEq("text");
            WhereCondition condition3 = YChatMsgDao.Properties.Msg_type.notEq("imagetext");
            msgs = queryBuilder.where(
                    queryBuilder.and(condition1, condition2, condition3),
                    YChatMsgDao.Properties.Session_id.eq(sessionId),
                    YChatMsgDao.Properties.Status.eq("0")
            ).list();
        } catch (Exception e) {
            // The list is reset so that an error always yields an empty list.
            msgs = new ArrayList<>();
            Logger.error("查询班级圈未读数异常："+e.getMessage());
        }
        return msgs;
    }

    public static int countUnreadByType(String sessionId, String msg_type) {
        long counts =0;
        try {
            // Counts unread ("0" status) rows of one exact type within the session.
            counts =  DbManager.getTableManager(YChatMsg.class)
                    .queryBuilder()
                    .where(YChatMsgDao.Properties.Session_id.eq(sessionId),
                            YChatMsgDao.Properties.Msg_type.eq(msg_type),
                            YChatMsgDao.Properties.Status.eq("0")).count();
        } catch (Exception e) {
            Logger.error("查询班级圈未读数异常："+e.getMessage());
        }
        Logger.info("查询群聊未读数：msg_type="+msg_type+"   count="+counts);
        return (int) counts;
    }



    // 获取文件类别为 2 或 4 且状态不为 2 的消息
    public static List<YChatMsg> listFiles(String sessionId) {
        List<YChatMsg> result = new ArrayList<>();
        try {
            QueryBuilder queryBuilder = DbManager.getTableManager(YChatMsg.class).queryBuilder();
            // The two category values are joined with or and then combined with the session and
            // status conditions. Results come oldest first by time and then id.
            WhereCondition videoOrImage = queryBuilder.or(
                    YChatMsgDao.Properties.FileCategory.eq(2),
                    YChatMsgDao.Properties.FileCategory.eq(4)
            );
            WhereCondition notRecalled = YChatMsgDao.Properties.Status.notEq("2");
            result = queryBuilder.where(YChatMsgDao.Properties.Session_id.eq(sessionId),notRecalled,videoOrImage)
                    .orderAsc(YChatMsgDao.Properties.Msg_time)
                    .orderAsc(YChatMsgDao.Properties.Id)
                    .list();
        } catch (Exception e) {
            Logger.error("获取消息类别异常："+e.getMessage());
        }
        Logger.info("查询消息："+JSONObject.toJSONString(result));
        return  result;
    }

    public static Boolean saveOrUpdate(YChatMsg chatMessage) {
        Boolean isSuccess = false;
        try {
            // Writes the row as a replacement when its key already exists and as an insert
            // otherwise. It returns false when an exception is caught.
            isSuccess = DbManager.getTableManager(YChatMsg.class).insertOrReplaceOne(chatMessage);
        } catch (Exception e) {
            Logger.error("更新该消息异常：" + e.getMessage());
        }
        return isSuccess;
    }

    // 更新消息已读
    public static void markRead(YChatMsg dbMsg, String status) {
        try {
            // This sets the read field, not status. The caller's object is changed even if the
            // write below fails.
            dbMsg.setRead(status);
            DbManager.getTableManager(YChatMsg.class).insertOrReplaceOne(dbMsg);
        } catch (Exception e) {
            Logger.error("更新该消息异常："+e.getMessage());
        }
    }

    public static void updateStatuses(List<YChatMsg> chatMessages) {
        try {
            for (int i=0;i<chatMessages.size();i++){
                YChatMsg item = chatMessages.get(i);
                    // Every item gets status "1", the value the unread queries do not count.
                    // set(i, item) writes back the same object.
                    item.setStatus("1");
                    chatMessages.set(i,item);
            }
            // All rows are updated in one call. A null list throws at size() and is only logged.
            DbManager.getTableManager(YChatMsg.class).updateSome(chatMessages);
        } catch (Exception e) {
            Logger.error("批量修改消息异常："+e.getMessage());
        }
    }
}
