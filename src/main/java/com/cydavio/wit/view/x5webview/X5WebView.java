/*
 * WebView from the Tencent X5 SDK with one shared setup run by both constructors. It turns on
 * JavaScript, script-opened windows, DOM storage and file access, fits wide pages to the screen
 * and uses default caching. The first instance also records its user agent in TheApp.UserAgent.
 */
package com.cydavio.wit.view.x5webview;

import android.content.Context;
import android.util.AttributeSet;

import com.cydavio.wit.TheApp;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 应用内的 X5 WebView：开启页面脚本、本地存储与文件访问
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Wide viewport plus overview mode make pages without a viewport meta tag load zoomed out
        // to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_DEFAULT follows the HTTP cache headers rather than forcing the cache or the
        // network.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 记录 UserAgent，供下载、上传请求使用
        if (TheApp.UserAgent == null || TheApp.UserAgent.isEmpty()) {
            TheApp.UserAgent = settings.getUserAgentString();
        }
    }
}
