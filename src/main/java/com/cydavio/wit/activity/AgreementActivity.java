/*
 * Shows a page in an in-app web view, loading the url extra from the launch intent. The stored
 * session cookie is synced for the base URL, a chrome client drives the title text and progress
 * bar, and a back button and row both close the screen. onDestroy takes the web view apart before
 * the activity itself is destroyed.
 */
package com.cydavio.wit.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.wit.R;
import com.cydavio.wit.view.progress.WebProgressBarView;
import com.cydavio.wit.view.x5webview.CustomWebViewClient;
import com.cydavio.wit.view.x5webview.X5WebView;

import app.session.CookieHelper;
import app.webview.chrome.WebChromeClientImpl;

import config.UrlConfig;

public class AgreementActivity extends BaseNotEventBusRootActivity implements View.OnClickListener {

    private X5WebView webView;
    private TextView titleTv;

    private WebProgressBarView progressBar;

    @Override
    protected void onDestroy() {

        // Errors are caught as Throwable so super.onDestroy in finally always runs. The web view
        // is stopped, emptied and detached from its client before destroy, and the nulled field
        // makes a second pass skip it.
        try {
            if (webView != null) {
                webView.clearHistory();

                webView.clearFormData();

                webView.stopLoading();

                webView.removeAllViewsInLayout();

                webView.removeAllViews();

                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;
            }


            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            rootView.removeAllViews();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }


    }

    @Override
    protected void initViews() {
        super.initViews();

        webView = findViewById(R.id.webview);
        titleTv = findViewById(R.id.titleTv);
        progressBar = findViewById(R.id.progressBar);

        // The button and the row share one handler and both close the screen.
        findViewById(R.id.backBtn).setOnClickListener(this::onClick);
        findViewById(R.id.backRL).setOnClickListener(this::onClick);
        webView.setWebViewClient(new CustomWebViewClient(this));


        webView.setWebChromeClient(new WebChromeClientImpl(titleTv, progressBar, this, webView));

        String url = getIntent().getStringExtra("url");

        webView.loadUrl(url);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
            case R.id.backRL:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.activity_agreement);
        // Only a non-empty stored cookie is written into the web view's cookie store for the base
        // URL.
        String cookie = CookieHelper.loadCookie();
        if (!TextUtils.isEmpty(cookie)) {
            CookieHelper.syncCookies(this, UrlConfig.getBaseUrl(), cookie);
        }
    }
}
