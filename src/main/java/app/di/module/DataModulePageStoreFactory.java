/*
 * Supplies a new PageStore from its no-argument constructor on every get().
 */
package app.di.module;

import app.page.PageStore;

import app.inject.ValueProvider;

public final class DataModulePageStoreFactory {
    public static ValueProvider<PageStore> create(DataModule module) {
        return PageStore::new;
    }
}
