/*
 * Supplies a fresh Retrofit.Builder on every get(), with none of its settings preset.
 */
package app.di.module;

import retrofit2.Retrofit;

import app.inject.ValueProvider;

public final class AppModuleRetrofitBuilderFactory {
    public static ValueProvider<Retrofit.Builder> create(AppModule module) {
        return Retrofit.Builder::new;
    }
}
