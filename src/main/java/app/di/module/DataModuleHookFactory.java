/*
 * Supplies a new Hook, built by its no-argument constructor, per get().
 */
package app.di.module;

import app.hooks.Hook;

import app.inject.ValueProvider;

public final class DataModuleHookFactory {
    public static ValueProvider<Hook> create(DataModule module) {
        return Hook::new;
    }
}
