package app.websocket;

import com.cydavio.wit.websocketlib.RxWebSocketUtil;
import com.cydavio.wit.websocketlib.WebSocketEvent;

import io.reactivex.Observable;

/**
 * 功能：WebSocket管理类<br>
 */
public final class WebSocketManager {
    ///////////////////////////////////////////////////////////////////////////
    // public:接口函数
    ///////////////////////////////////////////////////////////////////////////

    public static Observable<WebSocketEvent> observeMessages(String url) {
        // Uses the shared RxWebSocketUtil instance, so whatever configure applied to it also
        // applies to this connection.
        RxWebSocketUtil webSocketUtil = RxWebSocketUtil.getInstance();
        return webSocketUtil.connect(url);
    }
    /**
     * 配置WebSocket
     *
     * @param config 配置
     */
    public static void configure(WebSocketConfig config) {
        // debug模式
        RxWebSocketUtil webSocketUtil = RxWebSocketUtil.getInstance();
        // Settings are applied one by one to the shared instance in the order debug, client,
        // reconnect interval, SSL.
        webSocketUtil.setDebug(config.debug, config.logTag);
        // http配置
        webSocketUtil.setClient(config.clientConfig);
        // reconnect interval
        webSocketUtil.setReconnectInterval(config.reconnectInterval, config.timeUnit);
        // sslSocketFactory
        if (config.sslSocketFactory != null && config.trustManager != null) {
            // SSL is only set when both the factory and the trust manager are present. If either
            // is null, the previous setting is left alone.
            webSocketUtil.setSslSocketFactory(config.sslSocketFactory, config.trustManager);
        }
    }


}
