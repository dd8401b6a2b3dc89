/*
 * Started service that logs the action of each incoming intent and returns the superclass result
 * with START_NOT_STICKY, so the system does not recreate it after killing it; clients cannot bind
 * to it.
 */
package com.cydavio.wit.notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import log.Logger;

/**
 * 通知栏服务
 */
public class NotificationService extends Service {

    private Context context;
    /**
     * Notification管理
     */
    private NotificationManager notificationManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without an action, skips the log and reaches the final return.
        if (intent != null && intent.getAction() != null) {
            Logger.info("onStartCommand action = " + intent.getAction());
            switch (intent.getAction()) {
                case "com.android.sample.notificationdemo.ACTION_PROGRESS":
                    // The matched action gets the same result as any other action.
                    return super.onStartCommand(intent, Service.START_NOT_STICKY, startId);
                default:
            }
        }
        return super.onStartCommand(intent, Service.START_NOT_STICKY, startId);
    }
}
