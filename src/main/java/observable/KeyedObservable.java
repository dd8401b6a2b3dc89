/*
 * Abstract Observable carrying a key that subclasses set once.
 */
package observable;

import io.reactivex.Observable;

public abstract class KeyedObservable<K,T>  extends Observable<T> {
    
    final K key;
    
    protected KeyedObservable(K key){
        this.key = key;
    }
}
