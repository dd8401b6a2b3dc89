/*
 * Keeps a push WebSocket open while the service runs. Each start command reschedules a 50-second
 * heartbeat and reconnects through WebSocketManager. Below API 25 it also enters the foreground
 * with GrayInnerService, and on every start it asks for a partial wake lock. The socket handed to
 * onOpenWebSocket is shared with the heartbeat runnable, and the event type of each pushed message
 * goes to DbManager. onDestroy cancels the heartbeat, disposes the connection observer and
 * releases the wake lock.
 */
package com.cydavio.wit.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.cydavio.wit.entity.WebSocketMsgEntity;

import com.cydavio.wit.mvp.websocket.presenter.WebSocketManager;

import okhttp3.WebSocket;

import log.Logger;

import listener.WebSocketCallback;

import app.db.DbManager;

import app.websocket.WebSocketObserver;

import config.UrlConfig;

public class BinderService extends Service implements WebSocketCallback {
    /**
     * LocalBinder declares no members, so a bound client gets no reference to this service through
     * it.
     */
    private LocalBinder binder = new LocalBinder();
    // 地址取自设置 push.ws.url（运行、测试时指向本机），未设置时用原地址
    String url = UrlConfig.get("push.ws.url", "wss://push.example:23333/YOUR_PUSH_KEY");
    private WebSocketManager client;
    private WebSocketObserver observer;
    /**
     * Stays null until onOpenWebSocket runs; until then each heartbeat sends nothing and only
     * reschedules itself.
     */
    private WebSocket webSocket;
    PowerManager.WakeLock wakeLock;


    public class LocalBinder extends Binder {
    }


    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("BinderService: onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info("BinderService: onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * 50 * 1000 ms gives one heartbeat every 50 seconds, in the milliseconds that postDelayed
     * expects.
     */
    private final int heartBeatInterval = 50*1000;
    private Handler handler = new Handler();
    Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (webSocket != null) {
                webSocket.send("HeartBeat");
            }
            // Reposting itself makes the heartbeat repeat until removeCallbacks stops it.
            handler.postDelayed(this, heartBeatInterval);
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("BinderService: onCreate");

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("BinderService: onStartCommand");
        // Removing first keeps a single pending heartbeat when onStartCommand runs again;
        // otherwise each start would add another repeating chain.
        handler.removeCallbacks(heartBeatRunnable);
        handler.postDelayed(heartBeatRunnable, heartBeatInterval);
        connectWebSocket();
        // GrayInnerService calls startForeground with the same id 1001, then calls
        // stopForeground(true) and stopSelf.
        if (Build.VERSION.SDK_INT < 25) {
            Intent innerIntent = new Intent(this, GrayInnerService.class);
            startService(innerIntent);
            startForeground(1001, new Notification());
        }
        acquireWakeLock();
        // START_STICKY lets the system recreate the service after killing it, possibly with a null
        // intent, which this method never reads.
        return Service.START_STICKY;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        // The null check means the lock is created and acquired once per service instance;
        // acquire() has no timeout, so the lock stays held until onDestroy releases it.
        if (wakeLock == null) {
            PowerManager pm = ((PowerManager) getSystemService(Context.POWER_SERVICE));
            wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK,
                    "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.info("BinderService: onDestroy");
        handler.removeCallbacks(heartBeatRunnable);
        if (observer != null) {
            observer.dispose();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();

    }

    /**
     * 给 API < 25 的平台上用的灰色保活手段
     */
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(1001, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

    }

    private void connectWebSocket() {
        if (client == null) {
            client = new WebSocketManager(null, this);
        }
        // Disposing the old observer before connecting again leaves one active connection observer
        // across repeated starts.
        if (observer != null) {
            observer.dispose();
        }
        observer = client.connectWebSocket(url);
    }

    @Override
    public void onOpenWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
        Logger.info("Open:" + webSocket);
    }

    @Override
    public void onReconnectWebSocket() {
        Logger.info("重连");
    }

    @Override
    public void onMessageWebSocket(WebSocketMsgEntity bean) {
        DbManager.getInstance().handleEvent(bean.getEvent_type());
    }
}
