/*
 * Hands out a FileStore provider; every get() builds a new FileStore with its no-argument
 * constructor.
 */
package app.di.module;

import javax.inject.Provider;

import app.file.FileStore;
import app.inject.ValueProvider;
import app.token.TokenInterceptor;

public final class AppModuleFileStoreFactory {
    public static ValueProvider<FileStore> create(AppModule module, Provider<TokenInterceptor> tokenInterceptor) {
        return FileStore::new;
    }
}
