/*
 * Updates the session list in a WebView page. updateSession checks its arguments on the caller's
 * thread, serializes the session as a one-element JSON array, escapes it and hands it to
 * createNewDiv, which posts a call to appNews.createNewBTDiv on the UI thread. updateUnreadCount
 * separately posts the list's unread total.
 */
package com.cydavio.wit.mvp.websocket.viewutils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.db.YChatMsgSession;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

/**
 * 会话相关界面工具
 */
public class YChatMsgSessionViewUtils {
    /**
     * 更新数据对话
     */
    public static void updateSession(final Activity activity, final WebView webView,
                                     final YChatMsgSession yChatMsgSession) {
        // Both the session and the WebView are required; otherwise the else branch logs which one
        // is missing, checking the WebView first.
        if (yChatMsgSession != null && webView != null) {
            // Stays empty when the session has no name, so nothing is sent and the log line shows
            // an empty value.
            String sessionUpdated = "";
            List<YChatMsgSession> sessions = new ArrayList<>();
            if (!TextUtils.isEmpty(yChatMsgSession.getName())) {
                // Wrapping in a list makes the page receive a JSON array such as [{...}] even for
                // one session.
                sessions.add(yChatMsgSession);
                sessionUpdated = YChatMsgViewUtils.escapeForJs(JSON.toJSONString(sessions));
                createNewDiv(activity, webView, sessionUpdated);
            }
            Logger.info("接受消息更新会话：" + sessionUpdated);
        } else {
            if (webView == null) {
                Logger.error("更新出错webView == null");
            } else {
                Logger.error("更新出错yChatMsgSession == null");
            }
        }
    }

    /**
     * 更新会话列表页面未读数
     */
    public static void updateUnreadCount(Activity activity, final WebView webView, final int unreadCount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // 加载网页
                    String convertUrl = "javascript:globalFn.updateCount('" + unreadCount + "')";
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }

    /**
     * 发送要创建的页面
     */
    public static void createNewDiv(Activity activity, final WebView webView, final String content) {

        // content is inserted as is, so callers must escape it first, as updateSession does with
        // escapeForJs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // 加载网页
                    String convertUrl = "javascript:appNews.createNewBTDiv('" + content + "')";
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }
}
