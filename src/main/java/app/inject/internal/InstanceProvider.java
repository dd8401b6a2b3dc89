/*
 * Wraps an existing value as a provider that always returns it.
 */
package app.inject.internal;

import app.inject.ValueProvider;

/**
 * Hands out one value that already exists.
 */
public final class InstanceProvider<T> implements ValueProvider<T> {
    private final T instance;

    private InstanceProvider(T instance) {
        this.instance = instance;
    }

    /**
     * null is rejected here with NullPointerException, so get() never returns null.
     */
    public static <T> ValueProvider<T> of(T instance) {
        return new InstanceProvider<T>(Checks.notNull(instance));
    }

    @Override
    public T get() {
        return instance;
    }
}
