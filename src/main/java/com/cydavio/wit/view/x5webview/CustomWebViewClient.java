/*
 * Hooks the X5 WebView's page lifecycle. On page start and finish it notifies the optional
 * WebPageListener, runs page scripts through FaceUtils and WebViewClientUtils, and returns the
 * cache mode to default after a completed no-cache load. Navigations go to
 * WebViewClientUtils.handleUrl, which opens dial and payment apps or redirects to cached files.
 * When storage permission is granted, sub-resource requests may be answered from local files. The
 * context must be an Activity, because it is cast for UI-thread work and for payment launches.
 */
package com.cydavio.wit.view.x5webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.cydavio.wit.TheApp;
import com.cydavio.wit.mvp.websocket.viewutils.FaceUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import web.WebPageListener;

import chat.WebChatHelper;

import config.UrlConfig;

import app.download.LocalFileOpener;
import app.download.LocalResourceRouter;

import app.file.FileChecker;

import log.Logger;

import toast.ToastUtils2;

public class CustomWebViewClient extends WebViewClient {

    /**
     * Static and public, so all instances share it. onPageFinished sets it false.
     */
    public static Boolean pageLoading = false;

    /**
     * Null when the single-argument constructor is used, so every callback checks it before
     * calling.
     */
    private WebPageListener listener;
    /**
     * 执行shouldOverrideUrlLoading时设置为true，onPageStarted时重置为false
     */
    private Boolean urlOverridden = false;
    /**
     * Cast to Activity in onPageFinished and shouldInterceptRequest, and also in handleUrl.
     */
    private Context context;

    public CustomWebViewClient(Context context, WebPageListener listener) {
        this.listener = listener;
        this.context = context;
    }
    public CustomWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        CustomWebViewClient.pageLoading = false;
        Logger.info("--------------onPageFinished:" + view.getUrl());
        super.onPageFinished(view, url);
        WebViewClientUtils.bindImageClick(view);//点击图片事件
        WebViewClientUtils.injectHtmlSource(view);//注入html内容

        if (listener != null) {
            listener.onWebViewPageFinished(view, url);
        }
        FaceUtils.loadHref(view);
        // WebChatHelper is refreshed after every finished page load.
        WebChatHelper.refreshUnreadOnResume();
        //暗黑模式
        if ((view.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            WebViewClientUtils.setNightMode((Activity) context, view, true);
        }

        Logger.info("缓存模式111：" + view.getSettings().getCacheMode()+"--Progress:"+view.getProgress());

        // Switches back to LOAD_DEFAULT only after a full load (progress 100) that ran with
        // LOAD_NO_CACHE. A forced fresh load therefore lasts for one page, and later loads use the
        // cache again.
        if (view.getSettings().getCacheMode() == WebSettings.LOAD_NO_CACHE && view.getProgress() == 100) {
            view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        Logger.info("缓存模式2222：" + view.getSettings().getCacheMode()+"--Progress:"+view.getProgress());

        if (urlOverridden) {

        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.info("--------------onPageStarted:" + view.getUrl());
        // Cleared before the listener runs, so each new navigation starts unmarked.
        urlOverridden = false;
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onWebViewPageStarted(view, url);
        }
        // FaceUtils.loadHref runs at both page start and page finish.
        FaceUtils.loadHref(view);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.info("onReceivedError");
        // On API 23 and later, this legacy overload returns after its first log line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            return;
        }
        Logger.info("网络异常："+view.getUrl());
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Logger.info("onReceivedError2"+view.getUrl()+"--"+error.toString());
        // Only main-frame failures log the network message; failing sub-resources log only the
        // line above.
        if (request.isForMainFrame()) {
            Logger.info("网络异常："+view.getUrl());
        }

    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        Logger.info("执行了onReceivedSslError方法----------------------"+webView.getUrl());
        String pageUrl = webView.getUrl();

        // The toast appears only when the WebView has no committed URL yet. The cancel below runs
        // in both cases, so the load always stops.
        if(pageUrl==null){
            Logger.info("执行了onReceivedSslError方法");
            ToastUtils2.show("SSl证书错误");
        }
        // 证书错误时不继续加载
        sslErrorHandler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String pathURL) {
        Logger.info("pathURL:" + pathURL);
        urlOverridden = true;
        // UNKNOWN_TYPE means there is no hit-test target, which this code treats as a redirect
        // rather than a tap, so it goes straight to handleUrl.
        if (webView.getHitTestResult().getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
            Logger.info("进行了重定向操作");
        } else {
            Logger.info("没有进行重定向操作");
            // On tapped links, dial and payment URLs are sent to handleUrl, which returns true for
            // each of them.
            if (pathURL.contains("tel:")
                    || pathURL.contains("alipays:")
                    || pathURL.contains("alipay:")
                    || pathURL.contains("weixin://wap/pay")
            ) {
                return WebViewClientUtils.handleUrl(context, webView, pathURL);//处理其他跳转
            } else if (pathURL.contains("javascript:;")) {
                return true;
            }
        }
        // All other URLs also go through handleUrl. A false result lets the WebView load the URL
        // itself.
        return WebViewClientUtils.handleUrl(context, webView, pathURL);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse response = null;
        // Without write-storage permission there is no local lookup, and the default handling
        // serves every request.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            String path = webResourceRequest.getUrl().getPath();
            // 主页面请求的地址即当前页面地址，直接记录
            if (webResourceRequest.isForMainFrame()) {
                // A main-frame request carries the new page address before webView.getUrl()
                // reports it, so it is stored at once.
                TheApp.app.setLoadUrl(webResourceRequest.getUrl().toString());
            }
            // 记录当前页面地址
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = webView.getUrl();
                    TheApp.app.setLoadUrl(url);
                }
            });

            // 本地已存在的资源直接返回本地文件
            String loadUrl = TheApp.app.getLoadUrl() == null ? "" : TheApp.app.getLoadUrl();
            // Local files are tried when the path contains /uimages/ or the current page is under
            // /appmessages/, and only if the file exists.
            if((path != null && path.contains("/uimages/")) || loadUrl.contains("/appmessages/")) {
                if(FileChecker.exists(path)) {
                    // Absolute external-storage paths are opened through LocalFileOpener with the
                    // base URL. Other paths go through LocalResourceRouter. A null from either
                    // falls back to the default handling.
                    if (path.contains("/storage/emulated/0/")) {
                        String baseUrl = UrlConfig.getBaseUrl();
                        response = LocalFileOpener.createWebResource(path, baseUrl);
                    } else {
                        response = LocalResourceRouter.interceptRequest(path);
                    }
                    if (response == null) {
                        return super.shouldInterceptRequest(webView, webResourceRequest);
                    }
                    return response;
                }
            }
            // Outside login pages, every remaining request is offered to LocalFileOpener. A null
            // response falls through to the default handling.
            if(!loadUrl.contains("login")){
                String baseUrl = UrlConfig.getBaseUrl();
                response = LocalFileOpener.createWebResource(path, baseUrl);
            }

        }
        if (response == null) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
        return response;
    }
}
