/*
 * Supplies an empty SimpleArrayMap from any key object to its ITableManger, a new map on every
 * get().
 */
package app.di.module;

import androidx.collection.SimpleArrayMap;

import com.ljy.devring.db.support.ITableManger;

import app.inject.ValueProvider;

public final class AppModuleTableManagersFactory {
    public static ValueProvider<SimpleArrayMap<Object, ITableManger>> create(AppModule module) {
        return SimpleArrayMap::new;
    }
}
