package app.inject;

import javax.inject.Provider;

/**
 * A javax.inject.Provider of the app graph; every factory of app.di hands one out.
 */
public interface ValueProvider<T> extends Provider<T> {
}
