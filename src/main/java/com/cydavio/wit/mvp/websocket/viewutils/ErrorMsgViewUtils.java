/*
 * Pushes message-status updates into a WebView page. Each method builds a small map, serializes it
 * with fastjson, escapes it with YChatMsgViewUtils.escapeForJs and loads a javascript: URL that
 * calls an appNews page function with the JSON as a single-quoted string. The map is built on the
 * caller's thread and then captured by a Runnable posted through Activity.runOnUiThread, where the
 * WebView is null-checked before use. notifyChatMsgStatus delegates to
 * notifyChatMsgStatusWithPrompt with an empty prompt.
 */
package com.cydavio.wit.mvp.websocket.viewutils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.entity.SendImgVideoEntity;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import log.Logger;

/**
 * 更新父级webView页面封装工具类
 */
public class ErrorMsgViewUtils {
    /**
     * 更新群组聊天消息状态
     */
    public static void notifyGroupStatus(Activity activity, final WebView webView, final String message,
                                         final String session_id) {
        // 更新数据结构
        final Map<String, Object> map = new HashMap<>();
        // "status" carries the message argument exactly as given, not a status read from a stored
        // message.
        map.put("status", message);
        map.put("session_id", session_id);

        // WebView calls are made on the UI thread, so the load is posted there while the
        // already-filled map is captured as a final variable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // Escaping backslashes and both quote kinds keeps the JSON intact inside the
                    // single-quoted JavaScript argument; an unescaped quote in the status would
                    // end the string early.
                    String jsonString = YChatMsgViewUtils.escapeForJs(JSON.toJSONString(map));
                    Logger.info("禁言：响应结果界面：" + jsonString);
                    String convertUrl = "javascript:appNews.groupStatusByApp('" + jsonString + "')";
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }

    /**
     * 更新固定群聊消息状态
     */
    public static void notifyChatMsgStatus(Activity activity, final WebView webView, YChatMsg yChatMsg,
                                           String message) {
        // An empty prompt fails the isEmpty check below, so no chat_resp_prompt key is sent.
        notifyChatMsgStatusWithPrompt(activity, webView, yChatMsg, message, "");
    }

    /**
     * 更新固定群聊消息状态
     */
    public static void notifyChatMsgStatusWithPrompt(Activity activity, final WebView webView, YChatMsg yChatMsg,
                                                     String message, final String chat_resp_prompt) {
        // 更新数据结构
        final Map<String, Object> map = new HashMap<>();
        // A non-empty message sets the caller's YChatMsg to status "2" before the status is copied
        // into the map, so the page receives "2" together with the message text; a null or empty
        // message leaves the stored status unchanged.
        if (!TextUtils.isEmpty(message)) {
            yChatMsg.setStatus("2");
            map.put("message", message);
        }
        map.put("session_id", yChatMsg.getSession_id());
        // The numeric id is sent as a string.
        map.put("id", String.valueOf(yChatMsg.getId()));
        map.put("msg_type", yChatMsg.getMsg_type());
        map.put("status", yChatMsg.getStatus());
        // 获取发送消息实体类
        SendImgVideoEntity sendImgVideoEntity = JSON.parseObject(yChatMsg.getContent(), SendImgVideoEntity.class);
        // Appending "" sends convertState as a string.
        map.put("convertState", sendImgVideoEntity.getConvertState() + "");
        if (!TextUtils.isEmpty(chat_resp_prompt)) {
            map.put("chat_resp_prompt", chat_resp_prompt);
        }
        // Only file category 2 adds fileCategory and the thumbnail URL.
        if (yChatMsg.getFileCategory() == 2) {
            map.put("fileCategory", yChatMsg.getFileCategory() + "");
            map.put("thumbUrl", sendImgVideoEntity.getThumbUrl());
        }
        // fileSize is added only for messages of type "chat_file".
        if ("chat_file".equals(yChatMsg.getMsg_type())) {
            map.put("fileSize", sendImgVideoEntity.getFileSize());
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    String jsonString = YChatMsgViewUtils.escapeForJs(JSON.toJSONString(map));
                    Logger.info("固定群聊：响应结果界面：" + jsonString);
                    String convertUrl = "javascript:appNews.changeGroupMsgStatus('" + jsonString + "')";
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }
}
