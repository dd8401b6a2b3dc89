/*
 * Hosts an X5 web page in an activity and lets the page's scripts call back into it. initViews
 * looks up the views, installs a CustomWebViewClient, exposes the activity itself to scripts, and
 * resizes the web view on landscape screens with a navigation bar. Scripts report page starts and
 * ends through beforePageJump and afterPageJump. These forward to overridable hooks and update the
 * static inGroupChat flag, which every instance shares. Helpers post UI work to the main thread,
 * and onDestroy dismantles the web view before handing off to the superclass.
 */
package com.cydavio.wit.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.entity.EventMsgEntity;
import com.cydavio.wit.mvp.websocket.viewutils.FaceUtils;
import com.cydavio.wit.view.dialog.ActivityLoading;
import com.cydavio.wit.view.progress.WebProgressBarView;
import com.cydavio.wit.view.x5webview.CustomWebViewClient;
import com.cydavio.wit.view.x5webview.X5WebView;
import com.tencent.smtt.sdk.WebView;

import web.WebPageListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import log.Logger;

import app.download.FileDownloader;

import base.ActivityConfig;

public class BaseWebViewActivity extends BaseEventBusRootActivity implements WebPageListener {

    protected X5WebView webView;
    protected WebProgressBarView progressBar;
    protected View addLayout;//添加按钮
    protected TextView titleView;//标题
    private ImageView refreshImage;//页面刷新
    protected View groupLayout;
    protected View groupAccountView;
    protected View groupPhotoView;
    protected ActivityLoading loading;//自定义的全屏加载层
    protected FileDownloader fileDownloader;
    protected static boolean isLoaded = false;
    // 是否处在聊天群组界面
    protected static boolean inGroupChat = false;

    /**
     * 页面加载完成
     */
    @JavascriptInterface
    public void afterPageJump(String url) {

        // Invoked by page script when a route finishes. It runs the finished hook first, then
        // FaceUtils, then recomputes the group-chat flag.
        Logger.log("vue页面url结束加载时调用： onLoadingFinished: " + url);
        onWebViewPageFinished(webView, url);

        FaceUtils.loadHref(webView);


        // A null or empty url clears the flag. Otherwise the flag is true only for the two chat
        // routes: ".../appmessages/GroupChat?id=3" sets it, and any other route clears it.
        if (TextUtils.isEmpty(url)) {
            inGroupChat = false;
        } else if (url.contains("/five/app/wit/appmessages/GroupChat") || url.contains("/five/app/wit/appmessages/ClassGroup")) {
            inGroupChat = true;
        } else {
            inGroupChat = false;
        }
    }

    /**
     * 页面开始加载
     */
    @JavascriptInterface
    public void beforePageJump(String url) {
        // Invoked by page script when a route starts. It only logs and forwards to the overridable
        // start hook.
        Logger.log("vue页面url开始加载时调用： beforePageJump: " + url);
        onWebViewPageStarted(webView, url);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Turns on hardware acceleration for the whole window before the web view is used.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        loading = findViewById(R.id.dialog_activity);
        webView = findViewById(R.id.web_view);

        titleView = findViewById(R.id.titleTv);
        progressBar = findViewById(R.id.progressBar);
        addLayout = findViewById(R.id.addLL);
        groupLayout = findViewById(R.id.groupLL);
        refreshImage = findViewById(R.id.iv_refresh);

        groupAccountView = findViewById(R.id.img_group_account);
        groupPhotoView = findViewById(R.id.img_group_photo);


        // When the layout has no R.id.web_view, no client, script bridge or sizing is applied.
        if (webView != null) {
            webView.setWebViewClient(new CustomWebViewClient(this, this));
            // 给webview添加js接口
            webView.addJavascriptInterface(this, "android");
            // The same activity object is registered under both names, so page script can reach
            // afterPageJump and beforePageJump as either android or app.
            webView.addJavascriptInterface(this, "app");

            // Only in landscape with a navigation bar, the web view gets a fixed size of 562 by
            // 1000 pixels, overriding the layout's values.
            if (TheApp.PF.isLandscape()
                    && ActivityConfig.hasNavigationBar(this)) {
                ViewGroup.LayoutParams lp = webView.getLayoutParams();
                if (lp != null) {
                    lp.width = 562;
                    lp.height = 1000;
                }
                webView.setLayoutParams(lp);
            }
        }


        // Created for every subclass, whether or not a web view was found.
        fileDownloader = new FileDownloader(this);

    }




    /**
     * 须自定义实现
     */
    public void onClick(View v) {

    }

    protected void goBack() {
        // Posted to the UI thread, so it can be called from script callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.goBack();
            }
        });
    }

    protected void loadUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }


    /**
     * Only isShow is read. true makes the group bar visible, and false removes it from layout with
     * GONE.
     */
    public void setGroupLLStatus(final boolean isShow, final String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (groupLayout != null) {
                    groupLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /*
     网页加载开始，子类按需实现
     */
    @Override
    public void onWebViewPageStarted(WebView view, String urlString) {
    }

    /*
    网页加载结束，子类按需实现
    */
    @Override
    public void onWebViewPageFinished(WebView view, String urlString) {

    }


    /**
     * EventBus delivers this on the main thread; here it only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEvent(EventMsgEntity event) {
        Logger.log("onGetEvent接收信息");
    }


    @Override
    protected void onDestroy() {
        // Loading is stopped and both clients are detached before destroy, so no further callbacks
        // reach this activity.
        try {
            if (webView != null) {
                webView.clearHistory();
                webView.clearFormData();
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                ((ViewGroup) getWindow().getDecorView()).removeAllViews();
                webView.destroy();
                webView = null;
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }
}
