/*
 * Application start-up keeps static handles to the app, the preferences and the component graph.
 * It opens the database and registers the table managers, hooks EventBus into activity lifecycles,
 * then points the network config at the base url. The statics are set inside onCreate, so app, PF
 * and component are null until it has run.
 */
package com.cydavio.wit;

import android.app.Application;

import com.cydavio.wit.db.greendao.GreenDBManager;

import app.di.AppComponent;
import app.di.AppComponentImpl;
import app.prefs.AppPreferences;
import config.UrlConfig;

/**
 * 应用入口：全局偏好 PF、UserAgent，以及隐私同意后的第三方 SDK 初始化。
 */
public class TheApp extends Application {

    public static TheApp app;
    public static AppPreferences PF;
    public static String UserAgent = "";
    /** HTTP 栈、表管理器等全局对象 */
    public static AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getApplication works for code called during the rest of onCreate.
        app = this;
        PF = new AppPreferences(this);
        // 打开数据库，并按实体类登记各表管理器（DbManager 的表查询读同一份）
        GreenDBManager greenDBManager = new GreenDBManager();
        greenDBManager.init();
        greenDBManager.putTableManager(GreenDBManager.getTableManagers());
        // isUseEventBus() 为 true 的界面存活期间注册 EventBus
        registerActivityLifecycleCallbacks(new com.cydavio.wit.lifecycle.EventBusLifecycle());
        // The component is built before the next line, which reads its network config to set the
        // base url.
        component = AppComponentImpl.builder().application(this).build();
        component.getNetworkConfig().setBaseUrl(UrlConfig.getBaseUrl());
    }

    public static Application getApplication() {
        return app;
    }

    /** 隐私协议同意后才初始化的第三方 SDK */
    public void initThirdPartySdks(Application application) {
    }

    public String getLoadUrl() {
        // The load url is stored through static AppPreferences methods, not through the PF
        // instance.
        return AppPreferences.getLoadUrl();
    }

    public void setLoadUrl(String url) {
        AppPreferences.setLoadUrl(url);
    }
}
