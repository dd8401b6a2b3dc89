package com.cydavio.wit.activity;

/**
 * 主界面的推送注册：界面与服务就绪后，向厂商推送登记本机。
 */
public class BasePushActivity extends BaseYChatGroupWebViewActivity {

    @Override
    protected void startServices() {
        super.startServices();
        registerPush();
    }

    /** 向各厂商推送服务注册，拿到的 token 由各自的回调保存并上报 */
    protected void registerPush() {
    }
}
