/*
 * Handler for RxJava retryWhen that turns each upstream error into either a delayed signal, which
 * resubscribes, or a final error that ends the stream.
 */
package app.retry;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * 通用重试机制
 */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    /**
     * Counts retries over every error this instance sees and is never reset, so streams that share
     * one instance draw on the same budget.
     */
    private int retryCount;
    private int delaySeconds;
    private int maxRetries;

    public RetryWithDelay(final int delaySeconds, final int maxRetries) {
        this.delaySeconds = delaySeconds;
        this.maxRetries = maxRetries;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> attempts) throws Exception {
        return attempts.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                // an unresolvable host is not retried
                if (throwable instanceof UnknownHostException) {
                    return Observable.error(throwable);
                }
                // With maxRetries 3, errors one to three each wait delaySeconds and retry, and the
                // fourth passes through as the error. With zero or a negative value, no error is
                // retried.
                if (++retryCount <= maxRetries) {
                    return Observable.timer(delaySeconds, TimeUnit.SECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
