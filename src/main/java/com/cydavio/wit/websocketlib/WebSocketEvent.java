/*
 * Wraps a single WebSocket event for listeners: a text message, a binary message, an open flag, or
 * a reconnect signal. Each package-private constructor sets one payload and leaves the rest null
 * or false. Readers tell the kind apart by checking isReconnect first and then whether getText or
 * getBytes is non-null.
 */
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
    private boolean reconnect;
    private boolean open;

    /**
     * Reached only through newReconnect, so the socket, text and bytes all stay null.
     */
    private WebSocketEvent() {
    }

    /**
     * A reconnect event has no socket attached, so getWebSocket returns null for it.
     */
    static WebSocketEvent newReconnect() {
        WebSocketEvent webSocketEvent = new WebSocketEvent();
        webSocketEvent.reconnect = true;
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

    /**
     * Carries neither text nor bytes, so both nullable getters return null for this kind of event.
     */
    WebSocketEvent(WebSocket webSocket, boolean open) {
        this.webSocket = webSocket;
        this.open = open;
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

    public boolean isOpen() {
        return open;
    }

    public boolean isReconnect() {
        return reconnect;
    }


}
