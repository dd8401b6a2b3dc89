/*
 * Supplies an empty SimpleArrayMap from string keys to objects, a new one on every get().
 */
package app.di.module;

import androidx.collection.SimpleArrayMap;

import app.inject.ValueProvider;

public final class AppModuleLocalStoreMapFactory {
    public static ValueProvider<SimpleArrayMap<String, Object>> create(AppModule module) {
        return SimpleArrayMap::new;
    }
}
