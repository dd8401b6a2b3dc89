/*
 * Abstract Observable whose subclasses define connect, which receives a consumer for the
 * Disposable of the connection; refCount wraps this same instance so subscribers can share it.
 */
package observable;

import app.function.Consumer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableRefCount;

import io.reactivex.plugins.RxJavaPlugins;

public abstract class ConnectableObservable<T> extends Observable<T> {
    
    public abstract void connect(Consumer<? super Disposable> connection);
    
    /**
     * Shares this source through ObservableRefCount, passed through the RxJavaPlugins assembly hook.
     */
    public Observable<T> refCount() {
        return RxJavaPlugins.onAssembly(new ObservableRefCount<T>(this));
    }

}
