/*
 * Callback for the chat WebSocket's lifecycle: the opened socket, each incoming message entity,
 * and a signal to reconnect.
 */
package listener;

import com.cydavio.wit.entity.WebSocketMsgEntity;

import okhttp3.WebSocket;

/**
 * 聊天 WebSocket 的连接回调：连接打开、收到消息、断开后重连。
 */
public interface WebSocketCallback {

    void onOpenWebSocket(WebSocket webSocket);

    void onMessageWebSocket(WebSocketMsgEntity msgEntity);

    void onReconnectWebSocket();
}
