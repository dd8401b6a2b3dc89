/*
 * Supplies a new PageManager from its no-argument constructor on every get().
 */
package app.di.module;

import app.page.PageManager;

import app.inject.ValueProvider;

public final class DataModulePageManagerFactory {
    public static ValueProvider<PageManager> create(DataModule module) {
        return PageManager::new;
    }
}
