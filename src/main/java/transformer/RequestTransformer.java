/*
 * Ends an Observable when stop emits its first item. takeUntil disposes the upstream and completes
 * downstream. If stop completes without emitting, nothing ends.
 */
package transformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 请求在收到终止信号时结束（observable.compose(transformer)）。
 */
public class RequestTransformer<T> implements ObservableTransformer<T, T> {

    private final Observable<?> stop;

    public RequestTransformer(Observable<?> stop) {
        this.stop = stop;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.takeUntil(stop);
    }
}
