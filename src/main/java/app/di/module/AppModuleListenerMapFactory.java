/*
 * Supplies an empty SimpleArrayMap from string keys to lists of weak ServiceListener references;
 * each get() returns a new map.
 */
package app.di.module;

import androidx.collection.SimpleArrayMap;

import java.lang.ref.WeakReference;
import java.util.List;
import listener.ServiceListener;

import app.inject.ValueProvider;

public final class AppModuleListenerMapFactory {
    public static ValueProvider<SimpleArrayMap<String, List<WeakReference<ServiceListener>>>> create(AppModule module) {
        return SimpleArrayMap::new;
    }
}
