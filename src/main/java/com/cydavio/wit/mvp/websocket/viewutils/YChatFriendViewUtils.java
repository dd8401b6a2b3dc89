/*
 * Sends a permission-check result to the WebView page by calling checkAppResult on the UI thread,
 * and skips the call when the WebView is null.
 */
package com.cydavio.wit.mvp.websocket.viewutils;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

import log.Logger;

public class YChatFriendViewUtils {
    /**
     * 将权限检查结果回传页面
     */
    public static void sendPermissionResult(Activity activity, final WebView webView, final Boolean result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // String.valueOf yields "true", "false" or, for a null Boolean, "null"; none of
                // these contain quotes, so no escaping is applied.
                if (webView != null) {
                    // 加载网页
                    String convertUrl = "javascript:checkAppResult('" + String.valueOf(result) + "')";
                    Logger.info("权限响应界面：" + convertUrl);
                    webView.loadUrl(convertUrl);
                }
            }
        });
    }
}
