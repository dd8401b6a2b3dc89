/*
 * Shows the value handed over in the "value" extra after a scan. A value containing "http" is
 * loaded in the inherited webView; any other value is shown as plain text with a copy button.
 * initData sets the layout, reads scanValue and syncs the stored cookie. initViews then finds the
 * views and picks a mode, so it depends on initData having run first. The on-screen back button,
 * the hardware back key and the page's JavaScript back() all go through navigateBack.
 */
package com.cydavio.wit.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.cydavio.wit.R;

import app.webview.chrome.WebChromeClientImpl;

import log.Logger;

import app.session.CookieHelper;

import config.UrlConfig;

import toast.ToastUtils2;

//扫描结果-扫描成功后的界面
public class ScanResultActivity extends BasePayWebViewActivity implements View.OnClickListener{

    private TextView contentTextView;
    private View contentLayout,closeButton;
    private String scanValue;

    /**
     * Steps back through the web history while there is any, and shows the close button so the
     * user can still leave in one tap. With no history left, it finishes the activity.
     */
    private void navigateBack(){
        if(webView.canGoBack()){
            closeButton.setVisibility(View.VISIBLE);
            webView.goBack();
        }else{
            finish();
        }
    }

    /**
     * Page JavaScript calls this method off the main thread, so the navigation is posted to the UI
     * thread before it touches the WebView.
     */
    @JavascriptInterface
    public void back() {
        Logger.log("关闭：back");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navigateBack();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.backRL).setOnClickListener(this);
        closeButton = findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(this);
        findViewById(R.id.copyTv).setOnClickListener(this);

        contentTextView = findViewById(R.id.contentTv);
        contentLayout = findViewById(R.id.contentLL);

        webView.setWebChromeClient(new WebChromeClientImpl(titleView, progressBar, this, webView));

        if(scanValue.indexOf("http")>-1){
            webView.loadUrl(scanValue);
            webView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }else{
            webView.setVisibility(View.GONE);
            contentTextView.setText(scanValue);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.activity_scan_result);

        scanValue = getIntent().getStringExtra("value");

        // The saved session cookie is pushed into the WebView for the base URL before any page
        // loads. An empty cookie skips the sync.
        String cookie = CookieHelper.loadCookie();

        if(!TextUtils.isEmpty(cookie)){
            CookieHelper.syncCookies(ScanResultActivity.this, UrlConfig.getBaseUrl(), cookie);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:
                navigateBack();
                break;
            case R.id.backRL:
                break;
            case R.id.closeBtn:
                finish();
                break;
            case R.id.copyTv:
                ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the text view shows, which is only filled in text mode.
                clipboard.setText(contentTextView.getText());
                ToastUtils2.show("复制成功!");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Mirrors the on-screen back button. Returning true stops the default handling from
            // closing the activity outright.
            case KeyEvent.KEYCODE_BACK:
                Logger.log(webView.getUrl());
                navigateBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
