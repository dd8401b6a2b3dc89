/*
 * Caches one provider's value with double-checked locking.
 */
package app.inject.internal;

import javax.inject.Provider;

import app.inject.ValueProvider;

/**
 * Asks the wrapped provider once, on the first get(), and returns that same value afterwards.
 */
public final class CachingProvider<T> implements ValueProvider<T> {
    private final Provider<T> provider;
    /**
     * volatile lets the unlocked first read see a value stored, fully built, by another thread
     * inside the lock.
     */
    private volatile T instance;

    private CachingProvider(Provider<T> provider) {
        this.provider = provider;
    }

    public static <T> ValueProvider<T> wrap(Provider<T> provider) {
        Checks.notNull(provider);
        // An existing CachingProvider is returned as is, so wrapping twice still shares one value.
        if (provider instanceof CachingProvider) {
            return (CachingProvider<T>) provider;
        }
        return new CachingProvider<T>(provider);
    }

    @Override
    public T get() {
        T result = instance;
        // null means not fetched yet, so a provider that returns null is asked again on each
        // get().
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = provider.get();
                    instance = result;
                }
            }
        }
        return result;
    }
}
