/*
 * Supplies an empty SimpleArrayMap from string keys to FragmentLifecycleListeners; each get()
 * returns a new, separate map.
 */
package app.di.module;

import androidx.collection.SimpleArrayMap;

import app.lifecycle.FragmentLifecycleListener;

import app.inject.ValueProvider;

public final class DataModuleLifecycleListenerMapFactory {
    public static ValueProvider<SimpleArrayMap<String, FragmentLifecycleListener>> create(DataModule module) {
        return SimpleArrayMap::new;
    }
}
