/*
 * Sends JSON acknowledgements over a websocket: an error reply with code -1, prefixed text and an
 * index, or an ok reply with code 0. A null socket sends nothing.
 */
package app.chat;

import com.cydavio.wit.entity.WebSocketMsgResponse;

import okhttp3.WebSocket;

public class WebSocketReplies {

    public static void sendError(WebSocket webSocket, String errmsg, int index) {
        WebSocketMsgResponse response = new WebSocketMsgResponse();
        response.setErrcode(-1);
        // The same fixed prefix is added to every error text.
        response.setErrmsg("Android_family:" + errmsg);
        response.setErrmsg_index(index);
        if (webSocket != null) {
            webSocket.send(com.alibaba.fastjson.JSON.toJSONString(response));
        }
    }

    public static void sendOk(WebSocket webSocket) {
        WebSocketMsgResponse response = new WebSocketMsgResponse();
        response.setErrcode(0);
        response.setErrmsg("ok");
        if (webSocket != null) {
            webSocket.send(com.alibaba.fastjson.JSON.toJSONString(response));
        }
    }
}
