/*
 * Supplies Retrofit lazily: on get() it reads the base URL from the NetworkConfig, asks the
 * builder and client providers once each, and builds one Retrofit from them.
 */
package app.di.module;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import javax.inject.Provider;

import app.inject.ValueProvider;
import app.network.NetworkConfig;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit on the NetworkConfig's base URL: calls as RxJava 2 Observables, bodies other than
 * ResponseBody read as JSON with fastjson.
 */
public final class AppModuleRetrofitFactory {
    public static ValueProvider<Retrofit> create(AppModule module,
            final Provider<Retrofit.Builder> builder,
            final Provider<OkHttpClient> client,
            final Provider<NetworkConfig> config) {
        return () -> {
            // A null base URL fails here with NullPointerException at the slash check.
            String baseUrl = config.get().getBaseUrl();
            // Retrofit rejects a base URL whose path does not end in a slash, so one is added: a
            // base ending in "/api" becomes "/api/", and one already ending in "/" stays as is.
            if (!baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
            return builder.get()
                    .baseUrl(baseUrl)
                    .client(client.get())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .build();
        };
    }
}
