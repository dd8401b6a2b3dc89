/*
 * Supplies a new StoreConfig, built with its no-argument constructor, on every get().
 */
package app.di.module;

import app.store.StoreConfig;

import app.inject.ValueProvider;

public final class CacheModuleStoreConfigFactory {
    public static ValueProvider<StoreConfig> create(CacheModule module) {
        return StoreConfig::new;
    }
}
