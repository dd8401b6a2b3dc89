/*
 * Supplies a ListenerInterceptor built from the two listener maps, reading both providers on every
 * get().
 */
package app.network.interceptor;

import androidx.collection.SimpleArrayMap;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Provider;

import app.inject.ValueProvider;
import listener.ServiceListener;

/**
 * The first map holds the request (upload) listeners, the second the download listeners.
 */
public final class ListenerInterceptorFactory {
    public static ValueProvider<ListenerInterceptor> create(
            final Provider<SimpleArrayMap<String, List<WeakReference<ServiceListener>>>> listeners,
            final Provider<SimpleArrayMap<String, List<WeakReference<ServiceListener>>>> downloadListeners) {
        // The interceptor only reports to listeners put in the very maps these providers return,
        // so the same instances must reach whoever registers listeners.
        return () -> new ListenerInterceptor(listeners.get(), downloadListeners.get());
    }
}
