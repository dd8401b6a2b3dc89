/*
 * Passes group member information to the WebView page on the UI thread as an escaped single-quoted
 * argument to appNews.updateUserInfomation, and does nothing when the WebView is null.
 */
package com.cydavio.wit.mvp.websocket.viewutils;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

import log.Logger;

/**
 * 群成员相关
 */
public class YChatGroupAccountViewUtils {
    public static void sendGroupMemberInfo(Activity activity, final WebView webView, final String memberInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // The raw value is logged before escaping; a null memberInfo reaches the page
                    // as the string "null".
                    Logger.info("更新群成员信息：" + memberInfo);
                    // 加载网页
                    String convertUrl = "javascript:appNews.updateUserInfomation('"
                            + YChatMsgViewUtils.escapeForJs(String.valueOf(memberInfo)) + "')";
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }
}
