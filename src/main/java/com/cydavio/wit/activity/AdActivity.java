/*
 * Launch screen that prepares the session, shows the opening ad and then hands over to
 * MainWebViewActivity. initData drops a launch that only brought an existing task forward and
 * keeps the launch intent with its isPad and cardNo extras. applyLaunchIntent then builds the
 * AdPresenter and writes the session cookie. Pads go straight to the main page. Other devices pass
 * the first-run agreement dialog, then either fetch the ad configuration or show the cached ad.
 * Presenter callbacks load the ad script with a countdown, and the countdown's finish, closeAd or
 * an error ends in goMainActivity.
 */
package com.cydavio.wit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.entity.AdEntity;
import com.cydavio.wit.mvp.upload.presenter.UploadPresenterCompl;

import app.ads.AdCallback;
import app.session.CookieHelper;
import startpage.StartPageRequests;

import callback.DialogCallback;

import config.UrlConfig;

import dialog.AgreementDialog;

import presenter.AdPresenter;

import log.Logger;

import permission.PermissionChecker;

import utils.DateUtils;
import utils.DeviceType;

import java.util.Date;

/**
 * 初始化-广告-跳转到主页面
 */
public class AdActivity extends BaseWebViewActivity implements AdCallback {

    /**
     * Ad display time of 10 s; onTick is empty, so the 1 s interval only paces unused ticks.
     */
    private long millisInFuture = 10000;
    private long countDownInterval = 1000;
    private boolean isPad;
    /**
     * Launch intent saved in initData; applyLaunchIntent reads the token extra from it.
     */
    private Intent intent = null;
    /**
     * Running countdown; null before an ad is shown and after it finishes, which closeAd checks.
     */
    private AdCountDownTimer countDownTimer;
    private AdPresenter adPresenter;


    private void initPadView() {

    }

    /**
     * Returns -1 when no positive fetch time is stored; otherwise it logs both dates and their day
     * gap and returns 1 whatever the gap.
     */
    private int checkCacheDays() {
        if (TheApp.PF.getCurrentTimeMillis() <= 0) {
            return -1;
        }


        Date startDate = new Date(TheApp.PF.getCurrentTimeMillis());
        Date endDate = new Date(System.currentTimeMillis());
        Logger.info("开始缓存应用appid日期：" + DateUtils.format(startDate, "yyyy-MM-dd HH:mm:ss"));
        Logger.info("当前日期：" + DateUtils.format(endDate, "yyyy-MM-dd HH:mm:ss"));
        Logger.info("缓存时间与当前时间所差天数：" + DateUtils.daysBetween(startDate, endDate));

        return 1;
    }


    private void showCachedAd() {
        adPresenter.loadCachedAd();
    }

    /**
     * First launch requires accepting the agreement: accepting clears the first-run flag and
     * continues, declining finishes the activity. Later launches skip the dialog.
     */
    private void showAgreementDialog() {
        if (TheApp.PF.isFirstApp()) {
            AgreementDialog agreementDialog = new AgreementDialog();
            agreementDialog.show(this, new DialogCallback() {
                @Override
                public void onResult(boolean isSubmit) {
                    super.onResult(isSubmit);
                    if (isSubmit) {
                        TheApp.PF.setFirstApp(false);
                        requestAdAppid();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            requestAdAppid();
        }
    }

    /**
     * Wraps the ad script in a script tag and loads it as HTML with the app's base URL as origin,
     * then starts the 10 s countdown at once.
     */
    private void loadAdScript(String script) {
        StringBuilder builder = new StringBuilder();
        builder.append("<script type=\"text/javascript\"> ")
                .append(script)
                .append("</script>");
        webView.loadDataWithBaseURL(UrlConfig.getBaseUrl(),
                builder.toString(),
                "text/html",
                "utf-8",
                null);
        startCountDown(millisInFuture, countDownInterval);
        // Shown 1 s later without holding up the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /**
     * On pads the token extra supplies the cookie, and on other devices the cookie stored by
     * CookieHelper does. An empty result skips syncing, and cookieHttp is only used in the log
     * line.
     */
    private void applyLaunchIntent() {
        String token = "";
        if (intent != null) {
            token = intent.getStringExtra("token");
        }
        TheApp.PF.setNewpad(isPad);
        // session values are not written to the log
        Logger.info("intent token：" + (TextUtils.isEmpty(token) ? "" : "******"));

        // The presenter must exist before showAgreementDialog or requestAdAppid, which both reach
        // it.
        adPresenter = new AdPresenter(this, this, new StartPageRequests());

        if (DeviceType.isPad()) {
            initPadView();
        }


        String cookieHttp = CookieHelper.getSessionCookie();

        String cookieReceive = CookieHelper.loadCookie();

        String cookie = "";

        if (isPad) {
            // The token may already hold the full cookie; otherwise the cookie name is prefixed,
            // e.g. "abc" becomes "geli-session=abc". No token leaves the cookie empty.
            if (TextUtils.isEmpty(token) || token.contains("geli-session")) {
                cookie = token;
            } else {
                cookie = "geli-session=" + token;
            }
        } else {
            cookie = cookieReceive;
        }
        if (!TextUtils.isEmpty(cookie)) {
            CookieHelper.syncCookies(this, UrlConfig.getBaseUrl(), cookie);
        }

        Logger.info("http获取cookie：" + (TextUtils.isEmpty(cookieHttp) ? "" : "******"));
        Logger.info("PF保存cookie：storageCookie=" + (TextUtils.isEmpty(cookie) ? "" : "******"));

        if (isPad) {
            goMainActivity();
        } else {
            showAgreementDialog();
        }

    }

    /**
     * Trace: a stored time of 0 makes ccTime true and fetches. Any positive time makes
     * checkCacheDays return 1, so dateC is true and it fetches too. Only a negative stored time
     * reaches the cached ad.
     */
    private void requestAdAppid() {
        boolean dateC = checkCacheDays() >= 1;
        boolean ccTime = TheApp.PF.getCurrentTimeMillis() == 0L;
        Logger.debug("dateC = " + dateC + "  ccTime = " + ccTime);
        if (ccTime || dateC) {
            Logger.info("需要调接口获取应用appid");
            adPresenter.fetchAdAppid();
        } else {
            showCachedAd();
        }
    }


    /**
     * The permission report is taken now and uploaded 15 s later by a task posted before this
     * activity finishes. SINGLE_TOP with CLEAR_TOP reuses an existing main page and removes the
     * activities above it. The same animation on both sides avoids a slide.
     */
    private void goMainActivity() {
        String report = PermissionChecker.getPermissionReport(this);
        UploadPresenterCompl upload = new UploadPresenterCompl(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                upload.sendUploadDetail(report);
            }
        }, 15000);

        Intent intent = new Intent(this, MainWebViewActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
        overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_remain);
    }

    /**
     * Replaces the field, so closeAd and onFinish act on the latest timer.
     */
    private void startCountDown(long millisInFuture, long countDownInterval) {
        countDownTimer = new AdCountDownTimer(millisInFuture, countDownInterval);
        countDownTimer.start();
    }


    /**
     * Called from the ad page's script. It stops the countdown and runs the finish step at once on
     * the UI thread, ending the ad early and only once.
     */
    @JavascriptInterface
    public void closeAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // A launch that only brought the existing task to the front closes this screen without
        // rerunning the ad flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        try {
            // extras carry the session token, so they are left out of the log
            Intent logIntent = new Intent(getIntent());
            logIntent.replaceExtras((Bundle) null);
            Log.e("morgan", "启动 uri = " + logIntent.toUri(Intent.URI_INTENT_SCHEME));
        } catch (Exception e) {
            e.printStackTrace();
        }

        systemBarHelper.applySystemBar();
        setContentView(R.layout.activity_ad);
        // Stored before applyLaunchIntent, which reads the token from it.
        intent = getIntent();
        // isPad later picks the cookie source and whether the agreement and ad are skipped.
        isPad = intent != null ? intent.getBooleanExtra("isPad", false) : false;

        TheApp.PF.setCardNo(intent != null ? intent.getStringExtra("cardNo") : "");
        applyLaunchIntent();

    }


    /**
     * Only onFinish acts; it fires once millisInFuture has passed unless the timer is cancelled.
     */
    private class AdCountDownTimer extends CountDownTimer {

        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Cleared first, so a later closeAd does not end the ad a second time.
            countDownTimer = null;
            goMainActivity();
        }

    }

    //Presenter 接口函数
    @Override
    public void onGetAdAppidError() {
        Logger.error("获取广告和菜单异常");
        goMainActivity();
    }

    /**
     * showCachedAd runs first on every reply, and the reply then only updates stored settings.
     * Empty or invalid JSON resets the fetch time to 0, so the next launch fetches again. The two
     * flags in urlCode are saved separately and removed, the rest is stored as URL codes, and the
     * fetch time is stamped last.
     */
    @Override
    public void onGetAdAppidViewSucceed(String json) {
        Logger.info("广告和菜单：" + json);
        showCachedAd();
        if (TextUtils.isEmpty(json) || !JSON.isValid(json)) {
            Logger.info("广告和菜单：" + json + ",is null or no JSON");
            TheApp.PF.setCurrentTimeMillis(0L);
            return;
        }

        JSONObject object = JSON.parseObject(json);
        if (object == null || object.isEmpty()) {
            return;
        }
        JSONObject urlCode = object.getJSONObject("urlCode");
        if (urlCode == null || urlCode.isEmpty()) {
            return;
        }

        isLoaded = urlCode.getBooleanValue("appmessagesIsVue");
        TheApp.PF.setVue(isLoaded);
        Logger.debug("isVue = " + isLoaded);
        String enableTRTCSchoolId = urlCode.getString("enableTRTCSchoolId");
        if (TextUtils.isEmpty(enableTRTCSchoolId)) {
            enableTRTCSchoolId = "";
        }
        TheApp.PF.setTrtcWhiteListSchools(enableTRTCSchoolId);
        urlCode.remove("enableTRTCSchoolId");
        urlCode.remove("appmessagesIsVue");
        TheApp.PF.setRrlCodes(urlCode.toJSONString());
        TheApp.PF.setCurrentTimeMillis(System.currentTimeMillis());


    }

    @Override
    public void onGetAdShowError() {
        Logger.info("获取开屏广告失败---：");
        goMainActivity();
    }

    /**
     * A null ad or empty default HTML goes straight to the main page without a countdown.
     */
    @Override
    public void onGetAdShowViewSucceed(AdEntity ad) {
        Logger.info("获取开屏广告成功---：" + JSON.toJSONString(ad));
        if (ad != null) {
            String adHtml = ad.getDefaultAd();
            if (!TextUtils.isEmpty(adHtml)) {
                loadAdScript(adHtml);
            } else {
                goMainActivity();
            }

        } else {
            goMainActivity();
        }


    }
}
