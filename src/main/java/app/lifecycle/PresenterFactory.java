/*
 * Supplies a FragmentLifecycleDispatcher; every get() builds a new one with its no-argument
 * constructor, so repeated calls give separate dispatchers.
 */
package app.lifecycle;

import androidx.collection.SimpleArrayMap;

import javax.inject.Provider;

import app.inject.ValueProvider;

/**
 * Makes the FragmentLifecycleDispatcher of the graph.
 */
public final class PresenterFactory {
    public static ValueProvider<FragmentLifecycleDispatcher> create(
            Provider<SimpleArrayMap<String, FragmentLifecycleListener>> listeners,
            Provider<FragmentLifecycleListener> listener) {
        return FragmentLifecycleDispatcher::new;
    }
}
