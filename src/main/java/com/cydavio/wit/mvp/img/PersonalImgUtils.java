/*
 * Passes a result string from native code to the web page by calling a global JavaScript function
 * through the WebView's loadUrl, always on the UI thread; escapeJs keeps the value a valid
 * single-quoted literal.
 */
package com.cydavio.wit.mvp.img;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

public class PersonalImgUtils {
    public static void callPersonalImgResult(Activity activity, final WebView webView, final String result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // For a result of it's, the loaded URL is
                    // javascript:personalImgResultByApp('it\'s'); if the WebView is null, the
                    // result is dropped without a call.
                    String url = "javascript:personalImgResultByApp('" + escapeJs(result) + "')";
                    webView.loadUrl(url);
                }
            }
        });
    }

    public static void sendToWeb(Activity activity, final WebView webView, final String result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    String url = "javascript:personalTimecardImgResultByApp('" + escapeJs(result) + "')";
                    webView.loadUrl(url);
                }
            }
        });
    }

    // Keeps the value inside the single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the escapes added by the later replacements are
        // not doubled again.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
