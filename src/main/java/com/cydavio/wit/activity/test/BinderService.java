/*
 * Keeps a WebSocket connection open in a service that can be both started and bound. Each start
 * command restarts a 50-second heartbeat, reconnects through WebSocketManager, may go to the
 * foreground depending on API level, and takes a wake lock. onOpenWebSocket stores the socket the
 * heartbeat writes to, and each message's event type is posted on the DevRing bus. onDestroy stops
 * the heartbeat, disposes the observer and releases the lock.
 */
package com.cydavio.wit.activity.test;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.ljy.devring.DevRing;
import com.ljy.devring.other.RingLog;
import com.cydavio.wit.entity.WebSocketMsgEntity;
import com.cydavio.wit.mvp.websocket.presenter.WebSocketManager;
import app.websocket.WebSocketObserver;
import config.UrlConfig;
import listener.WebSocketCallback;

import okhttp3.WebSocket;

public class BinderService extends Service implements WebSocketCallback {

    private WebSocketManager webSocketManager;//WebSocket的持有
    private WebSocket webSocket;//WebSocket
    String webSocketUrl = UrlConfig.get("test.ws.url", "wss://messages.example:23333/PUSH_APP_KEY");//WebSocket地址，取自设置
    private WebSocketObserver webSocketObserver;

    private final int heartbeatInterval = 50000; // 发送心跳包时间
    /**
     * Created with no Looper argument, so the heartbeat runs on the looper of the thread that
     * builds the service.
     */
    private Handler handler = new Handler();
    /**
     * Sends only once a socket has opened, but always reposts itself, so it keeps ticking until it
     * is removed.
     */
    Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (webSocket != null) {
                webSocket.send("HeartBeat");//发送心跳包
            }
            handler.postDelayed(this, heartbeatInterval);
        }
    };


    private LocalBinder binder = new LocalBinder();


    /**
     * Hands in-process clients the service object itself; the client's cast to LocalBinder works
     * only within the same process.
     */
    public class LocalBinder extends Binder {
        public BinderService getService() {
            return BinderService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RingLog.d("BinderService: onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RingLog.d("BinderService: onStartCommand");

        // Removing first stops repeated start commands from stacking heartbeat loops; each start
        // resets the timer to a full 50 s.
        handler.removeCallbacks(heartbeatRunnable);
        handler.postDelayed(heartbeatRunnable, heartbeatInterval);

        connectWebSocket();

        // Below API 18 the service goes to the foreground with a bare notification. From 19 to 24
        // it also starts GrayInnerService, which uses the same id. API 18 and 25 and above do
        // neither.
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(1001, new Notification());
        } else if (Build.VERSION.SDK_INT > 18 && Build.VERSION.SDK_INT < 25) {
            Intent innerIntent = new Intent(this, GrayInnerService.class);
            startService(innerIntent);
            startForeground(1001, new Notification());
        }

        // Creates and acquires the lock only on the first start; later starts leave it alone.
        acquireWakeLock();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        RingLog.d("BinderService: onDestroy");
        handler.removeCallbacks(heartbeatRunnable);
        if (webSocketObserver != null) {
            webSocketObserver.dispose();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        RingLog.d("BinderService: onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        RingLog.d("BinderService: onUnbind");
        return super.onUnbind(intent);
    }


    PowerManager.WakeLock wakeLock;

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager powerManager = (PowerManager) this.getSystemService(this.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }


    @Override
    public void onReconnectWebSocket() {
        RingLog.d("重连");
    }

    @Override
    public void onOpenWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
        RingLog.d("Open:" + webSocket);
    }

    @Override
    public void onMessageWebSocket(WebSocketMsgEntity entity) {
        DevRing.busManager().postEvent(entity.getEvent_type());
    }


    /**
     * 连接WebSocket
     */
    private void connectWebSocket() {
        // The manager is created once and reused; an earlier observer is disposed before
        // reconnecting, so only the latest connection stays subscribed.
        if (webSocketManager == null) {
            webSocketManager = new WebSocketManager(null, this);
        }
        if (webSocketObserver != null) {
            webSocketObserver.dispose();
        }
        webSocketObserver = webSocketManager.connectWebSocket(webSocketUrl);
    }


    /**
     * Enters the foreground with BinderService's notification id, then removes the notification
     * and stops itself at once.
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
}
