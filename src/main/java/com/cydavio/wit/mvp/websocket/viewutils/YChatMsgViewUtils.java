/*
 * Pushes chat messages, titles, avatars and voice-playback events into a WebView page by loading
 * javascript: URLs on the UI thread. escapeForJs prepares string arguments for single-quoted
 * JavaScript literals and is also called by several sibling view utilities. dispatchMsg turns one
 * YChatMsg into send entities and routes them either to createNewSTDiv or to createNewGMDiv,
 * optionally filling group entities through ChatMessageHelper first. finishVoicePlay reads a
 * one-shot callback name from TheApp.PF and clears it after use.
 */
package com.cydavio.wit.mvp.websocket.viewutils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.entity.SendYChatMsgEntity;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import app.chat.ChatMessageHelper;

import log.Logger;

import message.presenter.TargetInfoPresenter;

/**
 * 更新页面封装工具类
 */
public class YChatMsgViewUtils {
    /**
     * 字符串处理
     */
    public static String escapeForJs(String jsonString) {
        // Backslashes must be doubled first, or the backslashes added before quotes would be
        // doubled again. For example, a'b\c becomes a\'b\\c. A null argument throws
        // NullPointerException, which is why callers wrap values in String.valueOf.
        return jsonString.replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "\\\\'").replaceAll("\"", "\\\\\"");
    }

    /**
     * 发送当前消息页商家头像
     */

    public static void sendCurrentUserAvatar(Activity activity, final WebView webView, final String avatarUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // A null avatar URL is sent as the string "null".
                    String convertUrl = "javascript:getCurrentUserResult('" + escapeForJs(String.valueOf(avatarUrl)) + "')";
                    Logger.info("客服：更新客服头像为商家头像：" + convertUrl);
                    // 加载网页
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }

    /**
     * 更新会话标题
     **/
    public static void sendSessionTitle(Activity activity, final WebView webView, final String sessionId,
                                        final String title, final long total) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                // update_type is 1 when the title is null or empty and 0 otherwise. The JSON is
                // built even when the WebView is null; only the load is guarded.
                jsonObject.put("update_type", TextUtils.isEmpty(title) ? 1 : 0);
                jsonObject.put("session_id", sessionId);
                jsonObject.put("title", title);
                // total is put as a number, not as a string.
                jsonObject.put("total", total);
                String json = escapeForJs(JSON.toJSONString(jsonObject));
                if (webView != null) {
                    String convertUrl = "javascript:updateTitle('" + json + "')";
                    Logger.info("更新会话标题：" + convertUrl);
                    // 加载网页
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }

    /**
     * 通知页面录音超时中断
     */
    public static void sendBreakSound(Activity activity, final WebView webView) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    String convertUrl = "javascript:breakSoundByApp()";
                    Logger.info("超过录制时间响应界面：" + convertUrl);
                    // 加载网页
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }


    /**
     * 发送要创建的页面
     */
    public static void sendGroupMsgs(Activity activity, final WebView webView, final List<SendYChatMsgEntity> msgEntities) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // The JSON is logged both before and after escaping.
                    String sendContent = JSON.toJSONString(msgEntities);
                    Logger.info("发送界面：" + sendContent);
                    String convertContent = escapeForJs(sendContent);
                    Logger.info("新消息发送界面：" + convertContent);
                    String convertUrl = "javascript:appNews.createNewGMDiv('" + convertContent + "')";
                    // 加载网页
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }


    /**
     * 发送要创建的页面
     */
    public static void sendSingleMsgs(Activity activity, final WebView webView, final List<SendYChatMsgEntity> msgEntities) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    String sendContent = JSON.toJSONString(msgEntities);
                    Logger.info("接受消息更消息页：" + sendContent);
                    String convertUrl = "javascript:appNews.createNewSTDiv('" + escapeForJs(sendContent) + "')";
                    // 加载网页
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }

    /**
     * 将消息转发到页面中去
     */
    public static void sendMsg(Activity activity, final WebView webView, final YChatMsg yChatMsg,
                               final String targetId, final String targetType) {
        // A null presenter is passed, so for target types "3" and "5" fillEntitiesWithCallback
        // receives no presenter.
        dispatchMsg(activity, webView, yChatMsg, targetId, targetType, null);
    }

    /**
     * 分发消息页面，并填充相应消息
     */
    public static void dispatchMsg(Activity activity, final WebView webView, final YChatMsg yChatMsg,
                                   final String targetId, final String targetType, TargetInfoPresenter targetInfoPresenter) {
        // When either argument is missing, nothing is sent; the else branch checks the WebView
        // first when logging.
        if (yChatMsg != null && webView != null) {
            // The single message is wrapped in a list so toSendEntities can convert it with the
            // given target type.
            List<YChatMsg> msgsList = new ArrayList<>();
            msgsList.add(yChatMsg);
            List<SendYChatMsgEntity> sendYChatMsgEntities = YChatMsgUtils.toSendEntities(msgsList,
                    targetType);
            String msgType = yChatMsg.getMsg_type();
            // Template, text and imagetext messages go to createNewSTDiv for every target type,
            // even if the conversion yields an empty list. For example, a "chat_file" message with
            // target type "3" is filled and then sent through sendGroupMsgs.
            if ("template".equals(msgType) || "text".equals(msgType) || "imagetext".equals(msgType)) {
                sendSingleMsgs(activity, webView, sendYChatMsgEntities);
            } else {
                // For the remaining types, an empty conversion result sends nothing.
                if (sendYChatMsgEntities.size() > 0) {
                    // Only target type "3" or "5" is passed through ChatMessageHelper with the
                    // target id and presenter before sending.
                    if ("3".equals(targetType) || "5".equals(targetType)) {
                        // 群聊消息填充；promot消息需要填充
                        sendGroupMsgs(activity, webView,
                                ChatMessageHelper.fillEntitiesWithCallback(sendYChatMsgEntities, targetId,
                                        targetInfoPresenter));
                    } else {
                        // Other target types are sent unfilled.
                        sendGroupMsgs(activity, webView, sendYChatMsgEntities);
                    }
                }
            }
        } else {
            if (webView == null) {
                Logger.error("更新出错webView == null");
            } else {
                Logger.error("更新出错yChatMsg == null");
            }
        }
    }

    /**
     * 发送音频，关闭后的处理
     */
    public static void finishVoicePlay(Activity activity, final WebView webView, final String logHead,
                                       final String voiceFile) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // By default the page's finishPlayVoiceByApp receives the voice file; a stored
                    // callback name replaces that call with a no-argument call, and the file is
                    // dropped.
                    String convertUrl = "javascript:finishPlayVoiceByApp('" + escapeForJs(String.valueOf(voiceFile)) + "')";
                    // The reset below runs only inside this WebView check, so a stored callback
                    // survives a call made with a null WebView.
                    if (!TextUtils.isEmpty(TheApp.PF.getAudioCallback())) {
                        convertUrl = "javascript:" + TheApp.PF.getAudioCallback() + "()";
                    }
                    // 每次使用结束后就重置掉
                    TheApp.PF.setAudioCallback("");
                    Logger.info(logHead + "发送界面：" + convertUrl);
                    // 加载网页
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }

    /**
     * 接受按钮模式对话
     * 播放语音准备
     */
    public static void playVoice(Activity activity, final WebView webView, final String voiceFile) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // A null voiceFile reaches playVoiceByApp as the string "null".
                    String convertUrl = "javascript:playVoiceByApp('" + escapeForJs(String.valueOf(voiceFile)) + "')";
                    Logger.info("播放语音准备：" + convertUrl);
                    // 加载网页
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }
}
