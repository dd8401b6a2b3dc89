package app.websocket;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 功能：websocket配置类<br>
 * 使用的构建者模式
 */
public final class WebSocketConfig {
    ///////////////////////////////////////////////////////////////////////////
    // properties
    ///////////////////////////////////////////////////////////////////////////

    /** http请求配置 */
    protected OkHttpClient clientConfig;

    /** WebSocket重连间隔 */
    protected long reconnectInterval;

    /** WebSocket重连间隔的单位 */
    protected TimeUnit timeUnit;

    /** 是否开启调试模式 */
    protected boolean debug;

    /** 日志标识 */
    protected String logTag;

    /** SSLSocketFactory */
    protected SSLSocketFactory sslSocketFactory;

    /** X509TrustManager */
    protected X509TrustManager trustManager;

    // 构造方法私有化
    private WebSocketConfig() {
        // Defaults are a 1-second reconnect interval, debug off and the log tag "RxWebSocket".
        reconnectInterval = 1;
        timeUnit = TimeUnit.SECONDS;
        debug = false;
        logTag = "RxWebSocket";
        clientConfig = new OkHttpClient();
    }

    /**
     * WebSocket配置项构造器
     */
    public static final class Builder {
        /**
         * Every setter changes this one instance, and build returns it as is. Calls made after
         * build still alter the returned config.
         */
        private WebSocketConfig config;

        public Builder() {
            config = new WebSocketConfig();
        }

        /**
         * 重连间隔配置
         *
         * @param reconnectInterval 重连间隔
         * @param timeUnit 单位时间
         * @return Builder
         */
        public Builder reconnectInterval(long reconnectInterval, TimeUnit timeUnit) {
            // The value and the unit are stored together, so a call always replaces both.
            config.reconnectInterval = reconnectInterval;
            config.timeUnit = timeUnit;
            return this;
        }

        /**
         * debug开关配置
         *
         * @param debugEnabled 是否开启
         * @return Builder
         */
        public Builder debug(boolean debugEnabled) {
            config.debug = debugEnabled;
            return this;
        }

        /**
         * debugTag配置
         *
         * @param debugEnabled 是否开启
         * @param logTag       日志标记
         * @return Builder
         */
        public Builder debugWithTag(boolean debugEnabled, String logTag) {
            // Sets the tag along with the flag. debug(boolean) leaves the tag unchanged.
            config.debug = debugEnabled;
            config.logTag = logTag;
            return this;
        }

        public WebSocketConfig build() {
            return config;
        }
    }
}
