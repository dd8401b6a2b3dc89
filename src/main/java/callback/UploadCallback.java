/*
 * Needs a url at construction, because the progress registration described in ProgressListener is
 * keyed by getUrl().
 */
package callback;

import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.throwable.HttpThrowable;

import httpcallback.HttpCallback;

/**
 * 上传回调：上传进度交给 onUploadProgress，失败交给 onError(long, HttpThrowable)，结果交给 onSuccess。
 */
public abstract class UploadCallback<T> extends ProgressListener<T> {

    public UploadCallback(String url) {
        super(url);
    }

    @Override
    public void onProgress(ProgressInfo progressInfo) {
        onUploadProgress(progressInfo);
    }

    @Override
    public void onNext(T result) {
        onSuccess(result);
    }

    @Override
    public void onError(Throwable t) {
        // Observer errors have no progress id, so NO_PROGRESS_ID (-1) sets them apart from
        // failures reported through onProgressError.
        onError(NO_PROGRESS_ID, HttpCallback.toHttpThrowable(t));
    }

    public void onUploadProgress(ProgressInfo progressInfo) {
    }

    public void onError(long id, HttpThrowable throwable) {
    }

    public void onSuccess(T result) {
    }
}
