package com.cydavio.wit;

import android.app.Application;

import app.prefs.AppPreferences;

/**
 * 应用入口：全局偏好 PF、UserAgent，以及隐私同意后的第三方 SDK 初始化。
 */
public class TheApp extends Application {

    public static TheApp app;
    public static AppPreferences PF;
    public static String UserAgent = "";

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        PF = new AppPreferences(this);
    }

    public static Application getApplication() {
        return app;
    }

    /** 隐私协议同意后才初始化的第三方 SDK */
    public void initGugly(Application application) {
    }

    public String getLoadUrl() {
        return AppPreferences.getLoadUrl();
    }

    public void setLoadUrl(String url) {
        AppPreferences.setLoadUrl(url);
    }
}
