/*
 * Registered with the Application, this hooks EventBus into every activity's lifecycle. It
 * registers activities whose ActivityConfig asks for EventBus, and it unregisters any registered
 * activity when it is destroyed. Other lifecycle callbacks do nothing.
 */
package com.cydavio.wit.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import base.ActivityConfig;

/**
 * ActivityConfig.isUseEventBus() 为 true 的界面在存活期间注册 EventBus。
 * 在 onStart 注册（控件已初始化，粘性事件可直接使用），在 onDestroy 注销。
 */
public class EventBusLifecycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // onStart runs on every return to the foreground, so the isRegistered check prevents a
        // second register call, which EventBus rejects with an exception.
        if (activity instanceof ActivityConfig && ((ActivityConfig) activity).isUseEventBus()
                && !EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The config is not checked here, so an activity registered by any path is unregistered
        // once it is destroyed.
        if (EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
    }
}
