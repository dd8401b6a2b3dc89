/*
 * Adds payment entry points to the web view. Bridge methods hand bank-app payments, WeChat
 * payments and WeChat mini-program launches to their helpers, and onResume completes web-based
 * payments. A payment page leaves its kind in the static WebViewClientUtils.payType; when the
 * activity comes back to the foreground, onResume acts on that value once and then clears it.
 */
package com.cydavio.wit.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.wxpay.WxPayHelper;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.R;
import com.cydavio.wit.entity.WXMiniEntity;
import com.cydavio.wit.view.x5webview.WebViewClientUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import callback.DialogCallback;

import config.UrlConfig;

import dialog.DialogUtils;

import bankpay.AbcBankPayHelper;

import log.Logger;

public class BasePayWebViewActivity extends BasePermissionWebViewActivity {



    @JavascriptInterface
    public void abcpay(String payData) {
        Logger.info("----------------------农行掌银支付");
        // If the bank app is installed, the payment data is passed on together with this package
        // and class name; otherwise a dialog offers the download page.
        if (AbcBankPayHelper.isAppInstalled(this)) {
            AbcBankPayHelper.startPay(this, "com.cydavio.wit", "com.cydavio.wit.activity.BasePayWebViewActivity", "pay", payData);
        } else {

            DialogUtils.showDialog(this, getString(R.string.common_title), getString(R.string.check_abcbank), getString(R.string.install), getString(R.string.cancel), new DialogCallback() {

                @Override
                public void onResult(boolean confirm) {
                    super.onResult(confirm);
                    if (confirm) {
                        Uri uri = Uri.parse("http://mobile.abchina.com/download/clientDownload/zh_CN/MB_Index.aspx");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }

            });
        }
    }


    @JavascriptInterface
    public void wxpay(String wxWebDataStr) {
        Logger.info("----------------------微信支付");
        WxPayHelper.startWxPay(this, wxWebDataStr);
    }

    @JavascriptInterface
    public void launchWXMiniProgram(String miniData) {
        Logger.info("微信支付： " + miniData);
        payWXLaunchMiniProgram(this, miniData);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // web_pay loads the result page and web_pay_a steps back two history entries. The value is
        // reset to empty afterwards, so each payment is handled once; while the web view is null
        // nothing happens and payType stays set.
        if (!TextUtils.isEmpty(WebViewClientUtils.payType) && webView != null) {

            if ("web_pay".equals(WebViewClientUtils.payType)) {
                webView.loadUrl(UrlConfig.buildUrl("/intfapp/pay/showresultapp.do"));
            } else if ("web_pay_a".equals(WebViewClientUtils.payType)) {
                Logger.info("--------------网页支付方式支付：" + webView.getUrl());
                webView.goBackOrForward(-2);
                Logger.info("--------------网页支付方式支付后退：" + webView.getUrl());
            }

            WebViewClientUtils.payType = "";
        }

        TextUtils.isEmpty(getIntent().getStringExtra("from_bankabc_param"));
    }





    public void payWXLaunchMiniProgram(Context context, String miniDataStr) {
        // Empty input, a null parse result, or any exception from parsing or the SDK ends without
        // a request; exceptions are only logged.
        if (TextUtils.isEmpty(miniDataStr))
            return;
        try {
            WXMiniEntity wxMiniEntity = JSON.parseObject(miniDataStr, WXMiniEntity.class);

            if (wxMiniEntity == null)
                return;

            // The API object is created with the app id carried in the payload, so each call can
            // target a different app.
            IWXAPI api = WXAPIFactory.createWXAPI(context, wxMiniEntity.getAppId());
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = wxMiniEntity.getUserName();
            req.path = wxMiniEntity.getPath();
            // A type of 0 is replaced by the release constant; any other value is passed through
            // unchanged.
            req.miniprogramType = wxMiniEntity.getMiniProgramType() == 0 ? WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE :wxMiniEntity.getMiniProgramType();
            api.sendReq(req);
        }catch (Exception e) {

            Logger.error("调起支付异常： "+e.getMessage());
        }
    }


}
