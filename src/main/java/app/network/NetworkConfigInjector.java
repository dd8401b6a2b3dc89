/*
 * Static setters for NetworkConfig's two package-private builder fields. NetworkConfigFactory.get
 * calls both on each new config, passing memoizing Lazy wrappers.
 */
package app.network;

import dagger.Lazy;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkConfigInjector {
    public static void injectOkHttpBuilderProvider(
            NetworkConfig networkConfig, Lazy<OkHttpClient.Builder> okHttpBuilderProvider) {
        networkConfig.okHttpBuilderProvider = okHttpBuilderProvider;
    }

    public static void injectRetrofitBuilderProvider(
            NetworkConfig networkConfig, Lazy<Retrofit.Builder> retrofitBuilderProvider) {
        networkConfig.retrofitBuilderProvider = retrofitBuilderProvider;
    }
}
