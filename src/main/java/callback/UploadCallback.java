package callback;

import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.throwable.HttpThrowable;

import httpcallback.HttpCallback;

/**
 * 上传回调：上传进度交给 a，失败交给 e，结果交给 f。
 */
public abstract class UploadCallback<T> extends ProgressListener<T> {

    public UploadCallback(String url) {
        super(url);
    }

    @Override
    public void onProgress(ProgressInfo progressInfo) {
        a(progressInfo);
    }

    @Override
    public void onNext(T result) {
        f(result);
    }

    @Override
    public void onError(Throwable t) {
        e(NO_PROGRESS_ID, HttpCallback.toHttpThrowable(t));
    }

    public void a(ProgressInfo progressInfo) {
    }

    public void e(long id, HttpThrowable throwable) {
    }

    public void f(T result) {
    }
}
