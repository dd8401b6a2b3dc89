/*
 * Wraps OkHttp WebSockets in RxJava Observables, keyed by url. connect builds one shared stream
 * per url: each subscription opens a socket, and every error or close waits the reconnect interval
 * and then subscribes again. The stream emits an open event, each text or binary message and a
 * reconnect marker before each retry. observableMap caches each stream, and webSocketMap holds the
 * socket currently open for it. Both maps are guarded by this instance's lock, and disposing the
 * shared stream clears both. Client, debug and interval settings are read when a connection or
 * retry happens.
 */
package com.cydavio.wit.websocketlib;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * 基于OkHttp WebSocket的Rx封装：同一url共用一个连接，连接失败或断开后按间隔重连
 */
public class RxWebSocketUtil {
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static RxWebSocketUtil instance;

    /**
     * Replaced by setClient or rebuilt by setSslSocketFactory; only sockets opened after the
     * change use the new client.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * Caches one shared Observable per url so that every caller of connect for that url rides the
     * same connection.
     */
    private final Map<String, Observable<WebSocketEvent>> observableMap = new HashMap<>();
    /**
     * Holds the socket currently open for each url; it is filled on open and removed on failure,
     * close or dispose.
     */
    private final Map<String, WebSocket> webSocketMap = new HashMap<>();
    private boolean debug;
    private String logTag = "RxWebSocket";
    /** 重连间隔 */
    private long interval = 1;
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    public static synchronized RxWebSocketUtil getInstance() {
        if (instance == null) {
            instance = new RxWebSocketUtil();
        }
        return instance;
    }

    public void setDebug(boolean debug, String logTag) {
        this.debug = debug;
        this.logTag = logTag;
    }

    public void setClient(OkHttpClient client) {
        if (client != null) {
            this.client = client;
        }
    }

    public void setReconnectInterval(long interval, TimeUnit timeUnit) {
        this.interval = interval;
        this.timeUnit = timeUnit;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        client = client.newBuilder().sslSocketFactory(sslSocketFactory, trustManager).build();
    }

    /**
     * 连接url：打开时发出带socket的事件，收到的文本/二进制逐条发出，每次重连前发出newReconnect事件
     */
    public synchronized Observable<WebSocketEvent> connect(final String url) {
        // The cache check and the insert run under the same lock, so two threads cannot build two
        // connections for one url.
        Observable<WebSocketEvent> observable = observableMap.get(url);
        if (observable == null) {
            observable = Observable.create(new WebSocketOnSubscribe(url))
                    .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Observable<Throwable> errors) {
                            // Each error is mapped to a timer, so the retries never stop and the
                            // stream never ends with an error; it resubscribes after every
                            // interval.
                            return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
                                @Override
                                public ObservableSource<?> apply(Throwable throwable) {
                                    log("重连：" + throwable.getMessage());
                                    return Observable.timer(interval, timeUnit);
                                }
                            });
                        }
                    })
                    .doOnDispose(new Action() {
                        @Override
                        public void run() {
                            // Clears both maps for the url once the shared stream is disposed, so
                            // the next connect builds a fresh one.
                            removeSocket(url);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .share()
                    .observeOn(AndroidSchedulers.mainThread());
            observableMap.put(url, observable);
        } else {
            // A late subscriber would miss the open event that was already emitted, so a copy
            // carrying the current socket is put ahead of the shared events.
            WebSocket webSocket = webSocketMap.get(url);
            if (webSocket != null) {
                observable = observable.startWith(new WebSocketEvent(webSocket, true));
            }
        }
        return observable;
    }

    /**
     * Synchronized, like connect, so removal does not overlap a concurrent lookup or insert.
     */
    private synchronized void removeSocket(String url) {
        observableMap.remove(url);
        webSocketMap.remove(url);
    }

    private void log(String text) {
        if (debug) {
            Log.d(logTag, text);
        }
    }

    private final class WebSocketOnSubscribe implements ObservableOnSubscribe<WebSocketEvent> {
        private final String url;
        /**
         * One instance serves every retry of the same url: the first subscribe emits nothing
         * extra, and each later one emits a reconnect event first.
         */
        private boolean reconnect;

        WebSocketOnSubscribe(String url) {
            this.url = url;
        }

        @Override
        public void subscribe(final ObservableEmitter<WebSocketEvent> emitter) {
            // OkHttp calls the listener on its own threads, so events go through a serialized
            // emitter and onNext is never called concurrently.
            final ObservableEmitter<WebSocketEvent> serialEmitter = emitter.serialize();
            if (reconnect) {
                serialEmitter.onNext(WebSocketEvent.newReconnect());
            }
            reconnect = true;
            final WebSocket webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    log("打开：" + url);
                    // Locks the outer instance, the same lock the synchronized methods use, so the
                    // map stays consistent.
                    synchronized (RxWebSocketUtil.this) {
                        webSocketMap.put(url, webSocket);
                    }
                    serialEmitter.onNext(new WebSocketEvent(webSocket, true));
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    serialEmitter.onNext(new WebSocketEvent(webSocket, text));
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    serialEmitter.onNext(new WebSocketEvent(webSocket, bytes));
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    // Answers the server's close with a normal close (1000), which leads to
                    // onClosed and then a reconnect.
                    webSocket.close(1000, null);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    // A clean close is turned into an error on purpose, so that retryWhen
                    // reconnects after the interval.
                    fail(new IOException("closed " + code));
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    fail(t);
                }

                private void fail(Throwable t) {
                    synchronized (RxWebSocketUtil.this) {
                        // The url's socket is forgotten before the error goes out, so a late
                        // subscriber is not handed a dead socket.
                        webSocketMap.remove(url);
                    }
                    // tryOnError does nothing if the downstream is already disposed, rather than
                    // passing the error to the global RxJava handler.
                    serialEmitter.tryOnError(t);
                }
            });
            // When the subscription is disposed, the socket is closed with a normal close code.
            emitter.setCancellable(new Cancellable() {
                @Override
                public void cancel() {
                    webSocket.close(1000, "");
                }
            });
        }
    }
}
