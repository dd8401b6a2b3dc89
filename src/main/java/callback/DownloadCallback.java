/*
 * Holds the save result reported from the IO thread until onNext, then passes it to the two path
 * hooks before onSuccess gets the object.
 */
package callback;

import com.ljy.devring.http.support.throwable.HttpThrowable;

import httpcallback.HttpCallback;

/**
 * 下载回调。ApiClient 在 IO 线程写完文件后调用 onDownloaded，结果随 onNext 在主线程
 * 交给 onResult / onComplete(boolean, String)；下载得到的对象交给 onSuccess，失败交给 onError。
 */
public abstract class DownloadCallback<T> extends ProgressListener<T> {

    /**
     * Set only by onDownloaded; a null savedPath means it was never called or was given a null
     * path.
     */
    private boolean saved;
    private String savedPath;

    public DownloadCallback() {
    }

    public DownloadCallback(String url) {
        super(url);
    }

    public void onDownloaded(boolean isSuccess, String path) {
        saved = isSuccess;
        savedPath = path;
    }

    @Override
    public void onNext(T result) {
        // The path hooks fire only when onDownloaded supplied a path, while onSuccess runs in
        // every case.
        if (savedPath != null) {
            onResult(saved, savedPath);
            onComplete(saved, savedPath);
        }
        onSuccess(result);
    }

    @Override
    public void onError(Throwable t) {
        // Errors from the observer side carry NO_PROGRESS_ID, because they do not come from a
        // progress callback.
        onError(NO_PROGRESS_ID, HttpCallback.toHttpThrowable(t));
    }

    public void onError(long id, HttpThrowable throwable) {
    }

    public void onResult(boolean isSuccess, String path) {
    }

    public void onComplete(boolean isSuccess, String path) {
    }

    public void onSuccess(T result) {
    }
}
