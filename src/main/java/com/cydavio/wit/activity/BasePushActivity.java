/*
 * Extends the startServices step to register with Xiaomi, vivo and Honor push, then uploads any
 * saved token again for the current account. Registration runs every time startServices is called.
 */
package com.cydavio.wit.activity;

import android.content.Context;

import com.hihonor.push.sdk.HonorPushClient;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import config.UrlConfig;
import log.Logger;
import tokenupload.TokenUploader;

/**
 * 主界面的推送注册：界面与服务就绪后，向厂商推送登记本机。
 */
public class BasePushActivity extends BaseYChatGroupWebViewActivity {

    @Override
    protected void startServices() {
        // super runs first, so push registration follows whatever services were started further up
        // the chain.
        super.startServices();
        registerPush();
    }

    /** 向各厂商推送服务注册，拿到的 token 由各自的回调保存并上报 */
    protected void registerPush() {
        Context context = getApplicationContext();
        // 小米：regId 由 MIMessageReceiver 收到
        MiPushClient.registerPush(context, UrlConfig.get("push.xiaomi.app.id", ""), UrlConfig.get("push.xiaomi.app.key", ""));
        // vivo：regId 由 PushMessageReceiverImpl 收到
        PushClient.getInstance(context).initialize();
        // turnOnPush is called on the client after initialize, and the state code it returns is
        // only logged.
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                Logger.info("vivo-打开推送开关:" + state);
            }
        });
        // 荣耀：token 由 MyHonorMsgService 收到并上报
        HonorPushClient.getInstance().init(context, true);
        // 以前保存的 token 随当前登录账号再上报一次
        new TokenUploader(context).upload();
    }
}
