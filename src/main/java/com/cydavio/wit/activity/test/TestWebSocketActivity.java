/*
 * Starts WebSocketService when created and logs the string events delivered to its subscriber
 * method. The service posts each message's event type through the DevRing bus. The activity also
 * creates its own WebSocketManager with itself as callback, and those callbacks only log.
 */
package com.cydavio.wit.activity.test;

import android.content.Intent;
import android.os.Bundle;

import com.ljy.devring.other.RingLog;
import com.cydavio.wit.activity.BaseEventBusRootActivity;
import com.cydavio.wit.entity.WebSocketMsgEntity;
import com.cydavio.wit.mvp.websocket.presenter.WebSocketManager;
import listener.WebSocketCallback;

import okhttp3.WebSocket;

import org.greenrobot.eventbus.Subscribe;

public class TestWebSocketActivity extends BaseEventBusRootActivity implements WebSocketCallback {
    private WebSocketManager webSocketManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webSocketManager = new WebSocketManager(this, this);
        // Starting the service while it is running only delivers another onStartCommand, which
        // reconnects.
        startService(new Intent(this, WebSocketService.class));
    }

    @Subscribe
    public void onGetEvent(String str) {
        RingLog.d("EventBus接收消息：" + str);
    }

    @Override
    public void onReconnectWebSocket() {
        RingLog.d("重连");
    }

    @Override
    public void onOpenWebSocket(WebSocket webSocket) {
        RingLog.d("Open");
    }

    @Override
    public void onMessageWebSocket(WebSocketMsgEntity entity) {
        RingLog.d("push_demo", entity.getEvent_content());
    }
}
