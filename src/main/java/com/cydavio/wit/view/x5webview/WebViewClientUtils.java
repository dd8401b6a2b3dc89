/*
 * Static helpers used by CustomWebViewClient. handleUrl routes a navigation: a dial intent, a
 * WeChat H5 page reload with a Referer header, a WeChat or Alipay app launch, or a cached local
 * file. It returns whether the WebView should skip its own load. The other helpers run JavaScript
 * in the page through loadUrl to bind image taps, pass the HTML to window.app and set the page
 * colour mode. Payment launches record the method in the static payType.
 */
package com.cydavio.wit.view.x5webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.tencent.smtt.sdk.WebView;

import helper.AppInstallChecker;

import callback.DialogCallback;

import config.UrlConfig;

import dialog.DialogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import log.Logger;

import toast.ToastUtils2;

public class WebViewClientUtils {


    /**
     * Set to "web_pay_a" for Alipay and "web_pay" for WeChat before startActivity, so it is set
     * even if the launch throws. Nothing here clears it.
     */
    public static String payType;

    /**
     * 支付宝支付跳转
     */
    public static void startAlipay(final Context context, final Activity activity, String url, WebView webView) {
        Logger.info("进入支付宝支付跳转");
        // If the check fails, a confirm dialog offers to open the Alipay download page in a
        // browser through the activity.
        if (AppInstallChecker.isInstalled(context)) {//检测支付宝是否安装
            try {
                WebViewClientUtils.payType = "web_pay_a";
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Logger.error("支付宝支付发起异常：" + e.getMessage());
                ToastUtils2.show("支付宝支付发起异常：" + e.getMessage());
            }
        } else {
            DialogUtils.showConfirm(context, context.getString(R.string.common_title),
                    context.getString(R.string.check_alipay),
                    context.getString(R.string.install),
                    context.getString(R.string.cancel),
                    new DialogCallback() {
                        @Override
                        public void onConfirm(boolean confirm) {
                            super.onConfirm(confirm);
                            if (confirm) {//跳转支付宝官网下载页
                                Uri uri = Uri.parse("https://d.alipay.com");
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(it);
                            }
                        }
                    });
        }
    }

    //获取html全部源码
    public static void injectHtmlSource(WebView webview) {
        // Wraps the html element's innerHTML in head tags and passes it to window.app.showSource,
        // which the page must expose as a JavaScript interface.
        webview.loadUrl("javascript:window.app.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    }

    /**
     * 处理url跳转
     */
    public static boolean handleUrl(Context context, WebView webView, String url) {

        boolean result = false;
        // Matches "tel:" anywhere in the URL, not only as its scheme.
        final boolean isTel = url.contains("tel:");
        // The Activity is passed on only to the payment helpers.
        final Activity activity = (Activity) context;
        String wxPayHref = "";
        if (!TextUtils.isEmpty(url)) {
            if (isTel) {// 电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webView.getContext().startActivity(intent);
                result = true;
            } else if (url.contains("wx.tenpay.com")) {// 微信H5手机wap支付
                int refererIndex = url.indexOf("&referer=");
                Map<String, String> extraHeaders = new HashMap<>();
                if (refererIndex >= 0) {
                    wxPayHref = url.substring(refererIndex + 9, url.length());
                    extraHeaders.put("Referer", wxPayHref);
                }
                webView.loadUrl(url, extraHeaders);
                result = true;
            } else if (url.contains("weixin://wap/pay")) {// 微信支付
                startWechatPay(context, activity, url, webView);
                result = true;
            } else if (url.contains("alipays:") || url.contains("http://tfs.alipayobjects.com")) {// 支付宝支付
                startAlipay(context, activity, url, webView);
                result = true;
            } else if (url.contains("goback.jsp")) {
                result = true;
            }
        }

        // Cache redirection runs after the checks above and only when the resources state is "on".
        // Its early return true overrides any earlier result.
        if ("on".equals(TheApp.PF.getResourcesState())) {
            //非文件处理  http https开头的
            if (url.contains("/appmessages/")) {
                // Cuts at the first "?" so the existence check uses the bare path.
                int end = url.contains("?") ? url.indexOf("?") : url.length();
                /*
                判断文件是否存在，存在的时候，再走下逻辑
                 */
                String check = (UrlConfig.getCacheRoot()+url.substring(url.indexOf("/appmessages/"), end)).replace(".jsp", ".html");
                File file = new File(check);
                if (file.exists()) {
                    Logger.info("文件需要缓存：" + check);

                    // The loaded file URL keeps the query string; only the existence check drops
                    // it.
                    url = (UrlConfig.getCacheRoot() + url.substring(url.indexOf("/appmessages/"), url.length())).replace(".jsp", ".html");
                    Logger.info("文件缓存请求url:" + url);
                    webView.loadUrl("file:" +url);
                    return true;//返回true，不再由webview对他进行加载处理
                }else{
                    Logger.info("文件不存在："+check);
                }
            } else {
                if (!url.contains("http")) {
                    if (url.contains("file://")) {
                        url = url.replace("file://", "");
                        url = UrlConfig.resolveCachePath(url);
                        Logger.info("文件需要缓存：" + url);
                        webView.loadUrl(url);
                        return true;//返回true，不再由webview对他进行加载处理
                    }
                }
            }
        }
        // false lets the WebView load the original URL itself.
        return result;
    }

    /**
     * 暗黑模式
     */
    public static void setNightMode(final Activity activity, final WebView webView, final boolean isNight) {
        // The script is posted to the activity's UI thread before the WebView is driven.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    Logger.info("是否暗黑模式：" + isNight);
                    // isNight is inserted as the string 'true' or 'false', and the page must
                    // define globalFn.isColor.
                    String data = "javascript:globalFn.isColor('" + isNight + "')";
                    webView.loadUrl(data);
                }
            }
        });
    }

    /**
     * 页面图片绑定点击事件
     */
    public static void bindImageClick(WebView webView) {
        // Uses a jQuery delegated click on body, so images added later are covered. It prefers
        // data-preview-src over src and skips images whose data-type is emoji.
        webView.loadUrl("javascript:(function(){" +
                "$('body').on('click', '#img-showc img, .img-showc-preview img, #img-showc-reply img', function () {" +
                "         var imgUrl = $(this).data('preview-src') || $(this).attr('src');" +
                "         if($(this).attr('data-type') == 'emoji'){return;}" +
                "       window.app.startShowImageActivity(imgUrl); " +
                "    });" +
                "})()");
    }

    /**
     * 微信支付跳转
     */
    public static void startWechatPay(Context context, Activity activity, String url, WebView webView) {
        try {
            WebViewClientUtils.payType = "web_pay";
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger.error("微信支付发起异常：" + e.getMessage());
            ToastUtils2.show("微信支付发起异常：" + e.getMessage());
        }
    }
}
