/*
 * Supplies a fresh OkHttpClient.Builder with OkHttp's defaults on every get().
 */
package app.di.module;

import okhttp3.OkHttpClient;

import app.inject.ValueProvider;

public final class AppModuleOkHttpBuilderFactory {
    public static ValueProvider<OkHttpClient.Builder> create(AppModule module) {
        return OkHttpClient.Builder::new;
    }
}
