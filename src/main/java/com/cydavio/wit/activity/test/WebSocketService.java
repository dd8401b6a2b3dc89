/*
 * Holds one WebSocket connection in a started service. onCreate builds the manager and starts the
 * heartbeat loop. Each start command disposes the previous observer and connects again, and
 * onDestroy stops the loop and disposes the observer. onOpenWebSocket stores the socket the
 * heartbeat writes to, and each message's event type is posted on the DevRing bus.
 */
package com.cydavio.wit.activity.test;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.ljy.devring.DevRing;
import com.ljy.devring.other.RingLog;
import com.cydavio.wit.entity.WebSocketMsgEntity;
import com.cydavio.wit.mvp.websocket.presenter.WebSocketManager;
import app.websocket.WebSocketObserver;
import config.UrlConfig;
import listener.WebSocketCallback;

import okhttp3.WebSocket;

public class WebSocketService extends Service implements WebSocketCallback {

    private WebSocketManager webSocketManager;//WebSocket的持有
    private WebSocket webSocket;//WebSocket
    String webSocketUrl = UrlConfig.get("test.ws.url", "wss://messages.example:23333/PUSH_APP_KEY");//WebSocket地址，取自设置
    private WebSocketObserver webSocketObserver;

    private final int heartbeatInterval = 50000; // 发送心跳包时间
    private Handler handler = new Handler();
    /**
     * Reposts itself every time, so it keeps running until onDestroy removes it; before a socket
     * opens it only reschedules.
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

    /**
     * The heartbeat is scheduled once per instance here, so repeated start commands neither reset
     * nor duplicate the timer.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        RingLog.d("WebSocketService:  onCreate");

        //初始化WebSocket管理器
        webSocketManager = new WebSocketManager(null, this);

        //每50秒发送一次心跳
        handler.postDelayed(heartbeatRunnable, heartbeatInterval);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RingLog.d("WebSocketService:  onStartCommand");

        //连接WebSocket
        if (webSocketObserver != null) {
            webSocketObserver.dispose();
        }
        webSocketObserver = webSocketManager.connectWebSocket(webSocketUrl);

        return START_STICKY;//服务被异常挂掉后，会自动重启
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RingLog.d("WebSocketService:  onDestroy");
        handler.removeCallbacks(heartbeatRunnable);
        if (webSocketObserver != null) {
            webSocketObserver.dispose();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives bind requests nothing to connect to; the service is driven through
        // startService.
        return null;
    }

    @Override
    public void onOpenWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
        RingLog.d("Open:" + webSocket);
    }

    @Override
    public void onReconnectWebSocket() {
        RingLog.d("重连");
    }

    @Override
    public void onMessageWebSocket(WebSocketMsgEntity entity) {
        DevRing.busManager().postEvent(entity.getEvent_type());
    }
}
