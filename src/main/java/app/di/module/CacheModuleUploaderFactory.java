/*
 * Supplies a new Uploader from its no-argument constructor on every get().
 */
package app.di.module;

import app.page.Uploader;

import app.inject.ValueProvider;

public final class CacheModuleUploaderFactory {
    public static ValueProvider<Uploader> create(CacheModule module) {
        return Uploader::new;
    }
}
