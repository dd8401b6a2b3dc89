/*
 * Gives every Observer and ServiceListener method an empty default, so subclasses override only
 * what they need, and keeps the url that serves as its registration key.
 */
package callback;

import com.ljy.devring.http.support.body.ProgressInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import listener.ServiceListener;

/**
 * 带进度的请求观察者：ApiClient 以 getUrl() 把它登记到进度监听表，再订阅请求。
 */
public abstract class ProgressListener<T> implements Observer<T>, ServiceListener {

    /** 请求失败时不在进度回调中，没有进度 id */
    protected static final long NO_PROGRESS_ID = -1;

    /**
     * Stays null when the no-arg constructor is used.
     */
    private String url;

    public ProgressListener() {
    }

    public ProgressListener(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** 同一 url 的多个请求不再另外区分，监听直接登记在 url 下 */
    public String getDevRingId() {
        return null;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    /**
     * Progress is ignored unless a subclass overrides this, as UploadCallback does.
     */
    @Override
    public void onProgress(ProgressInfo progressInfo) {
    }

    @Override
    public void onProgressError(long id, Exception e) {
    }
}
