/*
 * Runs RxJava requests for the app. Each subscribe method moves subscription onto the io scheduler
 * and delivery onto the Android main thread, then may compose a transformer and add retryWhen with
 * RetryWithDelay. Tagged variants build their transformer with LifecycleUtil.takeUntil from the
 * shared refreshSubject, which emitRefresh feeds. Listener registration keeps weak references in
 * per-URL lists owned by listenerInterceptor, skipping duplicates and pruning cleared ones.
 * createService gets Retrofit from its provider on first use and caches each service in cacheStore
 * by class name. ApiClientInjector must fill the package-private fields before any method runs.
 */
package app.network;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Provider;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import cache.MemoryCache;
import callback.DownloadCallback;
import callback.ProgressListener;
import listener.ServiceListener;
import app.network.interceptor.ListenerInterceptor;
import app.retry.RetryWithDelay;
import transformer.RequestTransformer;
import fileprovider.FileProviderUtil;
import rx.LifecycleUtil;

/**
 * API 客户端入口
 */
public class ApiClient {

    /**
     * Read on every config-driven subscribe call for its retry settings, so it must be injected
     * before those calls.
     */
    NetworkConfig config;
    MemoryCache cacheStore;
    /**
     * Holds the two URL-keyed maps of listener lists that addListener and addDownloadListener
     * fill.
     */
    ListenerInterceptor listenerInterceptor;
    /**
     * Holds every service class name that createService has created, each at most once, even if
     * cacheStore later misses.
     */
    List<String> serviceNames = new ArrayList<String>();
    /**
     * Stays null until the first createService call resolves it from retrofitProvider, and is
     * reused after that.
     */
    Retrofit retrofit;
    Provider<Retrofit> retrofitProvider;
    /**
     * Shared by all tagged subscriptions. A PublishSubject delivers a tag only to observers
     * subscribed at that moment, so earlier tags are not replayed.
     */
    PublishSubject<String> refreshSubject = PublishSubject.create();

    /**
     * A null transformer leaves the observable exactly as given.
     */
    private Observable applyTransformer(Observable observable,
                                      RequestTransformer transformer) {
        if (transformer != null) {
            observable = observable.compose(transformer);
        }
        return observable;
    }

    /**
     * Retry is added only when retryOnError is true. A negative limit becomes 3, and a second argument
     * of 0 or less becomes 3. Example: -1 and 0 give RetryWithDelay(3, 3).
     */
    private Observable applyRetry(Observable observable,
                                    boolean retryOnError,
                                    int retryLimit,
                                    int cacheStale) {
        if (retryOnError) {
            if (retryLimit < 0) {
                retryLimit = 3;
            }
            if (cacheStale <= 0) {
                cacheStale = 3;
            }
            // retryWhen resubscribes to everything upstream, so a retry re-runs the request
            // together with any transformer and schedulers already applied.
            observable = observable.retryWhen(new RetryWithDelay(retryLimit,
                    cacheStale));
        }
        return observable;
    }

    /**
     * Subscription, and so the request, runs on io; downstream items, errors and completion arrive
     * on the main thread.
     */
    private Observable applyThreadSchedulers(Observable observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Writes each ResponseBody to file inside doOnNext, which runs after observeOn(io), so
     * callback.onDownloaded is called off the main thread. Only later operators and the subscribed
     * callback see items on the main thread. If opening the FileOutputStream or saving throws, the
     * item becomes an error instead of reaching onDownloaded.
     */
    private Observable downloadPipeline(final File file, Observable observable,
                                      final DownloadCallback callback) {
        return observable
                // 下载操作在IO线程中执行
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body)
                            throws Exception {
                        boolean success = FileProviderUtil.saveStream(
                                body.byteStream(), new FileOutputStream(file));
                        callback.onDownloaded(success, file.getAbsolutePath());
                    }
                }).subscribeOn(Schedulers.io()) // 执行线程
                .observeOn(AndroidSchedulers.mainThread()); // 后续回调在UI线程中执行
    }

    /**
     * Scans with an iterator so cleared weak references can be removed in place. It stops at the
     * first listener equal to the target, so cleared entries after a match stay until a later
     * scan.
     */
    private boolean containsListener(List<WeakReference<ServiceListener>> existingListeners,
                                     ServiceListener targetListener) {
        for (Iterator<WeakReference<ServiceListener>> iterator
             = existingListeners.iterator(); iterator.hasNext(); ) {
            WeakReference<ServiceListener> existingListener = iterator.next();
            if (existingListener.get() == null) {
                iterator.remove();
            } else if (existingListener.get().equals(targetListener)) {
                // 去重
                return true;
            }
        }
        return false;
    }

    /**
     * Registers under a key built by appending ?DevRing= and the id, and returns that key; for
     * example, /a with id 7 gives /a?DevRing=7.
     */
    public String registerDevRingListener(String rawUrl,
                                          String devRingId, ServiceListener listener) {
        String url = rawUrl + "?DevRing=" + devRingId;
        addListener(url, listener);
        return url;
    }

    /**
     * Uses the same key scheme as registerDevRingListener, but stores the listener in the download
     * map.
     */
    public String registerDevRingDownloadListener(String rawUrl,
                                                  String devRingId, ServiceListener listener) {
        String url = rawUrl + "?DevRing=" + devRingId;
        addDownloadListener(url, listener);
        return url;
    }

    /**
     * The class-wide lock covers only the get-or-create step, so concurrent first registrations
     * for one URL share a single list.
     */
    public void addListener(String url, ServiceListener listener) {
        List<WeakReference<ServiceListener>> listeners;
        synchronized (ApiClient.class) {
            listeners = listenerInterceptor.getListeners().get(url);
            if (listeners == null) {
                listeners = new LinkedList<WeakReference<ServiceListener>>();
                listenerInterceptor.getListeners().put(url, listeners);
            }
        }

        // A listener already present by equals is skipped. Only a weak reference is kept, so the
        // listener must be held elsewhere to stay registered.
        if (!containsListener(listeners, listener)) {
            listeners.add(new WeakReference(listener));
        }
    }

    /**
     * Does the same get-or-create and dedup as addListener, on the download map.
     */
    public void addDownloadListener(String url, ServiceListener listener) {
        List<WeakReference<ServiceListener>> listeners;
        synchronized (ApiClient.class) {
            listeners = listenerInterceptor.getDownloadListeners().get(url);
            if (listeners == null) {
                listeners = new LinkedList<WeakReference<ServiceListener>>();
                listenerInterceptor.getDownloadListeners().put(url, listeners);
            }
        }
        if (!containsListener(listeners, listener)) {
            listeners.add(new WeakReference(listener));
        }
    }

    /**
     * A null tag gives no transformer, so the call behaves like subscribeWithTransform with null.
     */
    public void subscribeWithTag(Observable observable,
                                 Observer observer, String tag) {
        RequestTransformer transformer = null;
        if (tag != null) {
            transformer = LifecycleUtil.takeUntil(refreshSubject, tag);
        }
        subscribeWithTransform(observable, observer, transformer);
    }

    /**
     * Retry settings are read from config on each call, so config changes affect later
     * subscriptions.
     */
    public void subscribeWithTransform(Observable observable,
                                       Observer observer, RequestTransformer transformer) {
        observable = applyThreadSchedulers(observable);
        observable = applyTransformer(observable, transformer);
        observable = applyRetry(observable, config.isRetryOnError(),
                config.getRetryLimit(),
                config.getCacheStale());
        observable.subscribe(observer);
    }

    /**
     * Works like subscribeWithTransform, but the caller supplies the retry settings; retryOnError
     * false adds no retry whatever the other two values are.
     */
    public void subscribeWithRetry(Observable observable,
                                   Observer observer, RequestTransformer transformer, boolean retryOnError,
                                   int retryLimit, int cacheStale) {
        observable = applyThreadSchedulers(observable);
        observable = applyTransformer(observable, transformer);
        observable = applyRetry(observable, retryOnError, retryLimit,
                cacheStale);
        observable.subscribe(observer);
    }

    /**
     * Runs the same chain as subscribeWithTransform, with no transformer.
     */
    public void subscribeDefault(Observable observable,
                                 Observer observer) {
        observable = applyThreadSchedulers(observable);
        observable = applyTransformer(observable, null);
        observable = applyRetry(observable, config.isRetryOnError(),
                config.getRetryLimit(), config.getCacheStale());
        observable.subscribe(observer);
    }

    /**
     * Tag handling matches subscribeWithTag; a null tag downloads without a transformer.
     */
    public void downloadWithTag(File target, Observable response,
                                DownloadCallback callback, String tag) {
        RequestTransformer transformer = null;
        if (tag != null) {
            transformer = LifecycleUtil.takeUntil(refreshSubject, tag);
        }
        download(target, response, callback, transformer);
    }

    /**
     * Registers the callback under its URL, then chains downloadPipeline, the transformer and
     * retry. Retry is always on here with 3 and 3, regardless of config. applyThreadSchedulers is
     * not used because downloadPipeline sets its own threads, so the transformer sees items
     * already on the main thread. A null or empty callback URL skips registration.
     */
    public void download(File target, Observable response,
                         DownloadCallback callback, RequestTransformer transformer) {
        // 添加网络监听器
        if (!TextUtils.isEmpty(callback.getUrl())) {
            // A null or empty DevRing id registers under the plain URL; otherwise the key is the
            // URL with ?DevRing= and the id appended.
            if (TextUtils.isEmpty(callback.getDevRingId())) {
                addDownloadListener(callback.getUrl(), callback);
            } else {
                registerDevRingDownloadListener(callback.getUrl(),
                        callback.getDevRingId(), callback);
            }
        }
        // 下载目标文件
        Observable downloadOb = downloadPipeline(target,
                response, callback);
        // 应用Transformer
        downloadOb = applyTransformer(downloadOb, transformer);
        // 重试机制
        downloadOb = applyRetry(downloadOb, true, 3, 3);
        // 数据回调
        downloadOb.subscribe(callback);
    }

    /**
     * Returns one cached proxy per service class. The first call for a class creates it with
     * Retrofit and stores it in cacheStore under the canonical name, and later calls return the
     * stored object. If cacheStore no longer holds the entry, a new proxy is made and serviceNames
     * still lists the name only once.
     */
    public <T> T createService(Class<T> service) {
        if (retrofit == null) {
            retrofit = retrofitProvider.get();
        }
        String serviceName = service.getCanonicalName();
        Object instance = cacheStore.get(serviceName);
        if (instance == null) {
            instance = retrofit.create(service);
            cacheStore.put(serviceName, instance);
            if (!serviceNames.contains(serviceName)) {
                serviceNames.add(serviceName);
            }
        }
        return (T) instance;
    }

    /**
     * Every tagged transformer built from refreshSubject receives this tag; tagged subscriptions
     * made after this call do not see it.
     */
    public void emitRefresh(String tag) {
        refreshSubject.onNext(tag);
    }

    /**
     * Same tag handling as subscribeWithTag, routed to subscribeWithProgress.
     */
    public void subscribeWithProgressTag(Observable observable,
                                         ProgressListener observer, String tag) {
        RequestTransformer transformer = null;
        if (tag != null) {
            transformer = LifecycleUtil.takeUntil(refreshSubject, tag);
        }
        subscribeWithProgress(observable, observer, transformer);
    }

    /**
     * The listener is registered as in download, but through addListener. Retry follows config, so
     * it applies only when config has retryOnError set.
     */
    public void subscribeWithProgress(Observable observable,
                                      ProgressListener listener, RequestTransformer transformer) {
        // 添加网络监听器
        if (!TextUtils.isEmpty(listener.getUrl())) {
            // A null or empty id registers under the plain URL via addListener; otherwise it
            // registers under the DevRing key.
            if (TextUtils.isEmpty(listener.getDevRingId())) {
                addListener(listener.getUrl(), listener);
            } else {
                registerDevRingListener(listener.getUrl(),
                        listener.getDevRingId(), listener);
            }
        }
        // Http请求Transformer
        observable = applyThreadSchedulers(observable);
        observable = applyTransformer(observable, transformer);
        observable = applyRetry(observable, config.isRetryOnError(),
                config.getRetryLimit(), config.getCacheStale());
        observable.subscribe(listener);
    }
}
