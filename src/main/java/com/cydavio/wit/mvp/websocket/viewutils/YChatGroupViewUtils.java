/*
 * Sends a tab unread count and its message type to the WebView page on the UI thread as a JSON
 * string passed to globalFn.updateClasscircleCount, and does nothing when the WebView is null.
 */
package com.cydavio.wit.mvp.websocket.viewutils;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;

import log.Logger;

/**
 * 群聊相关页面封装相关
 */
public class YChatGroupViewUtils {
    public static void sendUnreadCount(Activity activity, final WebView webView, final int unreadCount,
                                       final String msgType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    Logger.info("更新TAB未读数：" + unreadCount);
                    // count is put as a number and msgType as given, and the serialized JSON is
                    // embedded directly inside single quotes.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("count", unreadCount);
                    jsonObject.put("msgType", msgType);
                    // 加载网页
                    String convertUrl = "javascript:globalFn.updateClasscircleCount('" + jsonObject
                            .toJSONString() + "')";
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }
}
