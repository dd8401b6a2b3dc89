/*
 * Bridge methods for the session list and the message screen, each handing off to the session or
 * message utilities. They share the static currentTargetId from BaseWebSocketWebViewActivity.
 * initChatMsg sets it, deletion reads it, and updateNoReadCount fills it only when it is empty.
 * The page therefore needs to open a conversation before deleting from it.
 */
package com.cydavio.wit.activity;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.entity.ChatMsgSessionReadCountEntity;
import com.cydavio.wit.entity.ChatMsgSessionTopEntity;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;

import chat.FriendAddHelper;

import log.Logger;

public class BaseYChatInformWebViewActivity extends BaseWebSocketWebViewActivity {
    /**
     * 获取聊天页面上一次刷新的数据
     */
    @JavascriptInterface
    public String initChat(){
        Logger.info("会话:查询消息列表");
        return YChatMsgSessionUtils.getSessionListJson();
    }

    /**
     * 获取当前会话消息
     */
    @JavascriptInterface
    public String initChatMsg(String targetId){
        if(!TextUtils.isEmpty(targetId)){
            // An empty argument keeps the previous target, so the last opened conversation is
            // reloaded.
            currentTargetId =targetId;
        }
        Logger.info("消息：初始化消息列表id="+ currentTargetId);
        // Loads the target's messages with a count argument of 10 and returns them as JSON.
        String data= JSON.toJSONString( YChatMsgUtils.loadSendEntities(
                "",
                currentTargetId,
                "",
                10));
        Logger.info("初始化消息界面："+data);
        return data;
    }

    /**
     * 加载更多消息
     */
    @JavascriptInterface
    public String ajaxMoreChatMsg(String data){
        Logger.info("消息：加载更多消息data="+data);
        return YChatMsgUtils.loadMoreMsgs(data,"","");
    }

    /**
     * 删除消息
     */
    @JavascriptInterface
    public void deleteChatMsg( String id){
        Logger.info("消息：删除消息id="+id);
        deleteChatMsgBase(id);
    }

    /**
     * Deletes within currentTargetId, not a target passed by the page, so it depends on that field
     * already being set.
     */
    public void deleteChatMsgBase(String id){
        YChatMsgUtils.deleteMessages(BaseWebSocketWebViewActivity.currentTargetId,id);
    }

    /**
     * 会话:修改未读会话
     */
    @JavascriptInterface
    public void updateNoReadCount(String json){
        Logger.info("会话:修改未读会话data="+json);
        ChatMsgSessionReadCountEntity entity=JSON.parseObject(json, ChatMsgSessionReadCountEntity.class);
        // An existing target is never overwritten here. The entity id is used only as a fallback.
        if(TextUtils.isEmpty(BaseWebSocketWebViewActivity.currentTargetId)){
            BaseWebSocketWebViewActivity.currentTargetId =entity.getId();
        }
        YChatMsgSessionUtils.updateReadCount(entity);
    }

    /**
     * 会话:删除会话
     */
    @JavascriptInterface
    public void deleteChat(String data){
        Logger.info("会话:删除会话id="+data);
        YChatMsgSessionUtils.deleteSession(data);
    }

    /**
     * 会话:修改会话状态
     */
    @JavascriptInterface
    public void updateIsTop(String json){
        Logger.info("会话:修改会话状态data="+json);
        ChatMsgSessionTopEntity entity=JSON.parseObject(json, ChatMsgSessionTopEntity.class);
        YChatMsgSessionUtils.setTop(entity.getId(),entity.getIs_top());
    }

    /**
     * 会话列表，已读未读
     */
    @JavascriptInterface
    public int updateCount() {
        Logger.info("读取未读信息：updateCount");
        // The string argument is a caller label passed through with the request.
        return FriendAddHelper.getTabUnreadCount("js调用updateCount");
    }

    /**
     * 更新是否免打扰状态
     */
    @JavascriptInterface
    public String updateIsDisturb(String json) {
        Logger.info("会话：置顶data："+json);
        ChatMsgSessionTopEntity entity=JSON.parseObject(json, ChatMsgSessionTopEntity.class);
        Boolean result=YChatMsgSessionUtils.setNoDisturb(entity.getId(),entity.getMsg_setting());
        // Returns "true" or "false" as text, or "null" if the utility returns null.
        return result+"";
    }
}
