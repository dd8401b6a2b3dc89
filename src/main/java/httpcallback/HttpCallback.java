/*
 * Base RxJava Observer for requests. Every emitted item goes to both onSuccess and onResult. Every
 * error is first converted by toHttpThrowable, then passed to onError, onFailure and onFailed, in
 * that order. All hooks are empty, so a subclass overrides whichever name it prefers, and each one
 * it overrides is called.
 */
package httpcallback;

import com.ljy.devring.http.support.throwable.HttpThrowable;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 普通请求的结果回调。子类只重写用到的方法：成功交给 onSuccess / onResult，
 * 失败包装成 HttpThrowable 后交给 onError / onFailure / onFailed。
 */
public abstract class HttpCallback<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T result) {
        onSuccess(result);
        onResult(result);
    }

    @Override
    public void onError(Throwable e) {
        HttpThrowable throwable = toHttpThrowable(e);
        onError(throwable);
        onFailure(throwable);
        onFailed(throwable);
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(T result) {
    }

    public void onResult(T result) {
    }

    public void onError(HttpThrowable throwable) {
    }

    public void onFailure(HttpThrowable throwable) {
    }

    public void onFailed(HttpThrowable throwable) {
    }

    /** HTTP 错误以状态码为 errorType，其余为 -1 */
    public static HttpThrowable toHttpThrowable(Throwable e) {
        if (e instanceof HttpThrowable) {
            return (HttpThrowable) e;
        }
        // Retrofit HTTP errors keep their status code, so a 404 response gives errorType 404; any
        // other exception gives -1. String.valueOf turns a null message into "null".
        int code = e instanceof HttpException ? ((HttpException) e).code() : -1;
        return new HttpThrowable(code, String.valueOf(e.getMessage()), e);
    }
}
