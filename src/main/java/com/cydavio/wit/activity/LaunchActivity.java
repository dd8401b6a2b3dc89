/*
 * Splash screen that runs its startup steps in order. A relaunch that only brings an existing task
 * to the front finishes at once. Otherwise a root warning, when needed, comes before initSplash,
 * which hides the system bars, shows the default image, copies the stored cookie into the web
 * cookie store and then checks the privacy agreement. showAd picks either a stored, in-window ad
 * or the default 2 s, and starts a countdown. When the countdown ends, or the user taps skip or a
 * clickable ad, the app goes to MainWebViewActivity.
 */
package com.cydavio.wit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import callback.DialogCallback;

import com.alibaba.fastjson.JSON;
import com.bm.library.PhotoView;
import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.entity.ListStaticResourcesEntity;

import config.UrlConfig;

import app.session.CookieHelper;

import dao.GroupAccountDao;

import app.db.DbManager;

import dialog.DialogUtils;
import dialog.PrivacyDialog;

import log.Logger;

import utils.ActivityNavigator;
import utils.DateUtils;
import utils.DeviceType;
import utils.RootChecker;

/**
 * 闪屏页
 */
public class LaunchActivity extends BaseNotEventBusRootActivity implements View.OnClickListener {

    /**
     * Default splash time of 2000 ms; showAd replaces it with the ad's showSecond * 1000 when an
     * ad is shown.
     */
    private long splashDurationMs = 2 * 1000L;
    private long tickIntervalMs = 1 * 1000L;

    private PhotoView splashImage;
    private TextView skipText;
    /**
     * Set only when an in-window ad is shown; while it is empty, taps on the picture are ignored.
     */
    private String clickUrl;
    private SkipCountdownTimer skipTimer;

    //自定义倒计时timer
    private class SkipCountdownTimer extends CountDownTimer {
        public SkipCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //结束后跳转主界面
            goToMain();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //设置跳过广告倒计时
            skipText.setText("跳过 " + millisUntilFinished / 1000);
            Logger.info("定时器：" + millisUntilFinished);
        }
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }


    @Override
    protected void initData() {
        super.initData();
        //是否在桌面启动程序
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_launch);
        //Android 检测root, 检测到root时弹窗提醒
        if (RootChecker.isRooted()) {
            // The dialog callback continues to initSplash whatever the answer.
            DialogUtils.showNoticeDialog(this, "温馨提示", "您目前在已ROOT环境下操作示例应用APP，如仍然坚持要以ROOT过的终端操作示例应用APP，自己承担风险和责任。", new DialogCallback() {
                @Override
                public void onResult(boolean result) {
                    super.onResult(result);
                    initSplash();
                }
            });
        } else {
            initSplash();
        }
    }

    /**
     * 闪屏页
     */
    private void initSplash() {
        //隐藏bar
        systemBarHelper.hideBars();
        //加载闪屏图片
        splashImage = findViewById(R.id.photoView);
        skipText = findViewById(R.id.skipText);
        splashImage.setImageResource(R.mipmap.launch_welcome);
        splashImage.setOnClickListener(this);
        skipText.setOnClickListener(this);
        if (DeviceType.isTargetDevice()) {
            skipSetup();
        }
        //取出cookie
        String httpCookie = CookieHelper.getWebCookie();
        String storageCookie = CookieHelper.loadCookie();
        // A stored cookie is pushed into the web cookie store for the base URL before the ad
        // check, which tests for a session cookie.
        if (!TextUtils.isEmpty(storageCookie)) {
            CookieHelper.syncCookies(LaunchActivity.this, UrlConfig.getBaseUrl(), storageCookie);
        }

        Logger.info("http获取cookie：" + httpCookie);
        Logger.info("PF保存cookie：storageCookie=" + storageCookie);

        checkPrivacyAgreement();
    }

    private void checkPrivacyAgreement() {
        // The privacy dialog shows until it is accepted. initThirdPartySdks runs only on acceptance,
        // but the ad and countdown start whatever the answer.
        if (TheApp.PF.isShowPrivacy()) {
            new PrivacyDialog()
                    .show(LaunchActivity.this, new DialogCallback() {
                        @Override
                        public void onResult(boolean result) {
                            super.onResult(result);
                            if (result) {
                                //同意初始化
                                TheApp.PF.setShowPrivacy(Boolean.FALSE);
                                //第三方SDK初始化
                                TheApp.app.initThirdPartySdks(TheApp.getApplication());
                            }
                            //开始加载广告
                            showAd();
                        }
                    });
        } else {
            //开始加载广告
            showAd();
        }
    }

    private void skipSetup() {

    }

    /**
     * 显示广告图片
     */
    private void showAd() {
        // An ad is considered only when one is stored and a session cookie exists; otherwise the
        // stored ad is cleared and the default countdown runs.
        String adStr = TheApp.PF.getAdvertise();
        Logger.info("广告：" + adStr);
        if (!TextUtils.isEmpty(adStr) && !TextUtils.isEmpty(CookieHelper.getSessionCookie())) {
            //不为空并且有cookie表示登录
            ListStaticResourcesEntity.AdBean adBean = JSON.parseObject(adStr, ListStaticResourcesEntity.AdBean.class);
            try {
                //获取时间戳毫秒
                Long currTime = System.currentTimeMillis();
                // A missing or unparsable time throws into the catch below, which falls back to
                // the default countdown.
                Long stTime = DateUtils.parse(adBean.getStartTime()).getTime();
                Long enTime = DateUtils.parse(adBean.getEndTime()).getTime();
                // Both ends of the window are inclusive.
                if (stTime <= currTime && currTime <= enTime) {
                    //正在举行中，需要播放
                    splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    GroupAccountDao options = new GroupAccountDao();
                    options.setLoadingImage(R.mipmap.launch_welcome);
                    options.setErrorImage(R.mipmap.launch_welcome);
                    //设置图片
                    DbManager.getInstance().loadImage(UrlConfig.getFullUrl(adBean.getImgUrl()), splashImage, options);
                    //显示跳过按钮
                    skipText.setVisibility(View.VISIBLE);
                    clickUrl = adBean.getClickUrl();
                    //设置展示时长
                    splashDurationMs = adBean.getShowSecond() * 1000;
                    startCountdown(splashDurationMs, tickIntervalMs);
                } else {
                    startCountdown(splashDurationMs, tickIntervalMs);
                }
            } catch (Exception e) {
                //解析异常
                Logger.error("广告解析异常：" + e.getMessage());
                startCountdown(splashDurationMs, tickIntervalMs);
            }
        } else {
            TheApp.PF.setAdvertise("");
            startCountdown(splashDurationMs, tickIntervalMs);
        }
    }

    /**
     * 跳转页面
     */
    private void goToMain() {
        Intent intent = new Intent(LaunchActivity.this, MainWebViewActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing main screen instance instead of stacking a
        // new one above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_remain);

    }


    /**
     * 跳过定时器
     * 开始计时
     */
    private void startCountdown(long millisInFuture, long countDownInterval) {
        // Each call replaces skipTimer, so only the newest timer can be cancelled later.
        skipTimer = new SkipCountdownTimer(millisInFuture, countDownInterval);
        skipTimer.start();
    }


    @Override
    public void onClick(View v) {
        // A tap on the picture only acts when the ad has a click URL; "skip" goes straight on. The
        // timer is cancelled first so onFinish cannot call goToMain a second time. The main screen is opened before the agreement page,
        // which lands on top of it.
        int id = v.getId();
        if (id == R.id.photoView) {
            if (TextUtils.isEmpty(clickUrl)) {
                return;
            }
            if (null != skipTimer) {
                // Cancelling first stops onFinish from calling goToMain a second time.
                skipTimer.cancel();
            }
            //跳转主页面
            goToMain();
            Bundle bundle = new Bundle();
            bundle.putString("url", UrlConfig.getFullUrl(clickUrl));
            ActivityNavigator.open(this, AgreementActivity.class, false, bundle);
        } else if (id == R.id.skipText) {
            //跳过广告
            if (null != skipTimer) {
                skipTimer.cancel();
            }
            goToMain();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != skipTimer) {
            // Cancelling here stops a pending onFinish from opening the main screen after the
            // splash is destroyed.
            skipTimer.cancel();
        }
    }

    /**
     * 闪屏页禁用掉返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
