/*
 * Supplies a new MemoryCache, built with its no-argument constructor, on every get().
 */
package app.di.module;

import cache.MemoryCache;

import app.inject.ValueProvider;

public final class AppModuleMemoryCacheFactory {
    public static ValueProvider<MemoryCache> create(AppModule module) {
        return MemoryCache::new;
    }
}
