/*
 * Supplies a new FragmentLifecycleListener, built with its no-argument constructor, on every
 * get().
 */
package app.di.module;

import app.lifecycle.FragmentLifecycleListener;

import app.inject.ValueProvider;

public final class DataModuleLifecycleListenerFactory {
    public static ValueProvider<FragmentLifecycleListener> create(DataModule module) {
        return FragmentLifecycleListener::new;
    }
}
