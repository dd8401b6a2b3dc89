/*
 * Supplies an empty SimpleArrayMap from string keys to Hooks, a new map on every get().
 */
package app.di.module;

import androidx.collection.SimpleArrayMap;

import app.hooks.Hook;

import app.inject.ValueProvider;

public final class DataModuleHookMapFactory {
    public static ValueProvider<SimpleArrayMap<String, Hook>> create(DataModule module) {
        return SimpleArrayMap::new;
    }
}
