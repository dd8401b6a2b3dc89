/*
 * Connects a screen to the chat WebSocket. connectWebSocket subscribes a MessageHandler to the
 * app-level message stream for a url. The handler forwards open, reconnect and message events to
 * the screen's WebSocketCallback, but only while the screen is still alive. The handler is
 * returned so the caller can later disconnect.
 */
package com.cydavio.wit.mvp.websocket.presenter;

import android.app.Activity;

import com.cydavio.wit.entity.WebSocketMsgEntity;

import app.websocket.MessageHandler;
import app.websocket.WebSocketObserver;
import listener.WebSocketCallback;
import okhttp3.WebSocket;

/**
 * 连接聊天WebSocket，把打开、消息和重连回调给界面
 */
public class WebSocketManager {
    private final Activity activity;
    private final WebSocketCallback callback;

    public WebSocketManager(Activity activity, WebSocketCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 订阅url的消息，返回的观察者用于断开
     */
    public WebSocketObserver connectWebSocket(String url) {
        // Each call creates a new handler and a new subscription, so calling it twice for one url
        // delivers each event to the callback twice.
        MessageHandler<WebSocketMsgEntity> handler = new MessageHandler<WebSocketMsgEntity>() {
            @Override
            protected void onOpen(WebSocket webSocket) {
                if (isAlive()) {
                    callback.onOpenWebSocket(webSocket);
                }
            }

            @Override
            protected void onReconnect() {
                if (isAlive()) {
                    callback.onReconnectWebSocket();
                }
            }

            @Override
            protected void handleMessage(WebSocketMsgEntity message) {
                if (isAlive()) {
                    callback.onMessageWebSocket(message);
                }
            }
        };
        // The fully qualified name is needed because the app-level class has the same simple name
        // as this presenter.
        app.websocket.WebSocketManager.observeMessages(url).subscribe(handler);
        return handler;
    }

    /**
     * A null activity counts as alive, so only a missing callback or a finishing activity drops
     * events.
     */
    private boolean isAlive() {
        return callback != null && (activity == null || !activity.isFinishing());
    }
}
