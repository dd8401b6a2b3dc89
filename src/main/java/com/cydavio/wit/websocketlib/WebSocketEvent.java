package com.cydavio.wit.websocketlib;

import androidx.annotation.Nullable;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * WebSocket事件封装
 */
public class WebSocketEvent {

    private WebSocket webSocket;
    private ByteString bytes;
    private String text;
    private boolean open;
    private boolean closed;

    private WebSocketEvent() {
    }

    /**
     * An open event has no socket attached, so getWebSocket returns null for it.
     */
    static WebSocketEvent newOpen() {
        WebSocketEvent webSocketEvent = new WebSocketEvent();
        webSocketEvent.open = true;
        return webSocketEvent;
    }

    WebSocketEvent(WebSocket webSocket, String text) {
        this.webSocket = webSocket;
        this.text = text;
    }

    WebSocketEvent(WebSocket webSocket, ByteString bytes) {
        this.webSocket = webSocket;
        this.bytes = bytes;
    }

    WebSocketEvent(WebSocket webSocket, boolean closed) {
        this.webSocket = webSocket;
        this.closed = closed;
    }

    @Nullable
    public ByteString getBytes() {
        return bytes;
    }

    @Nullable
    public String getText() {
        return text;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isOpen() {
        return open;
    }


}
