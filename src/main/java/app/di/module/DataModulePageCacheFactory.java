/*
 * Supplies a new PageCache from its no-argument constructor on every get().
 */
package app.di.module;

import app.page.PageCache;

import app.inject.ValueProvider;

public final class DataModulePageCacheFactory {
    public static ValueProvider<PageCache> create(DataModule module) {
        return PageCache::new;
    }
}
