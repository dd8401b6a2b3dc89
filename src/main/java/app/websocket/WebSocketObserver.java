/*
 * Routes each WebSocketEvent to one hook, testing open, text, bytes and reconnect in that order,
 * so an event with several of these set fires only the first. onSubscribe stores the Disposable
 * that dispose() releases. Completion reaches onStreamComplete only after an open event.
 */
package app.websocket;

import com.cydavio.wit.websocketlib.WebSocketEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * 功能：WebSocketObserver
 */
public abstract class WebSocketObserver implements Observer<WebSocketEvent> {
    private boolean opened;
    protected Disposable disposable;

    public final void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    protected abstract void onMessage(String text);

    protected void onBytes(ByteString bytes) {}

    protected void onOpen(WebSocket webSocket) {}

    protected void onReconnect() {}

    @Override
    public final void onNext(WebSocketEvent value) {
        // The opened flag is never reset. Completion after any earlier open, even one followed by
        // reconnects, still calls onStreamComplete.
        if (value.isOpen()) {
            opened = true;
            onOpen(value.getWebSocket());
        } else if (value.getText() != null) {
            onMessage(value.getText());
        } else if (value.getBytes() != null) {
            onBytes(value.getBytes());
        } else if (value.isReconnect()) {
            onReconnect();
        }
    }

    @Override
    public final void onComplete() {
        // A stream that completes without ever opening ends silently.
        if(opened) {
            onStreamComplete();
        }
    }
    protected void onStreamComplete() {}
}
