/*
 * Callback pair through which a Tencent X5 WebView client reports when a page load starts and
 * finishes, with its URL.
 */
package web;

import com.tencent.smtt.sdk.WebView;

/**
 * 网页加载开始/结束回调（CustomWebViewClient 调用）。
 */
public interface WebPageListener {

    void onWebViewPageStarted(WebView view, String url);

    void onWebViewPageFinished(WebView view, String url);
}
