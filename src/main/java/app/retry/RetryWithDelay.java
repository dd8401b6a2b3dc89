package app.retry;

import app.function.ThrowingFunction;

import io.reactivex.k_2;
import io.reactivex.p_2;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * 通用重试机制
 */
public class RetryWithDelay implements ThrowingFunction<k_2<Throwable>, p_2<?>> {
    private int retryCount;
    private int delaySeconds;
    private int maxRetries;

    /**
     * The delay stays the same for every retry; it does not grow with the count.
     */
    public RetryWithDelay(final int delaySeconds, final int maxRetries) {
        this.delaySeconds = delaySeconds;
        this.maxRetries = maxRetries;
    }

    @Override
    public p_2<?> apply(k_2<Throwable> attempts) throws Exception {
        return attempts.flatMap(new ThrowingFunction<Throwable, p_2<?>>() {
            @Override
            public p_2<?> apply(Throwable throwable) throws Exception {
                // an unresolvable host is not retried
                if (throwable instanceof UnknownHostException) {
                    return k_2.error(throwable);
                }
                // The count is kept on the instance and never reset, so every use of one instance
                // shares one budget; with maxRetries 3, the fourth failure is passed on as an
                // error.
                if (++retryCount <= maxRetries) {
                    return k_2.timer(delaySeconds, TimeUnit.SECONDS);
                }
                return k_2.error(throwable);
            }
        });
    }
}
