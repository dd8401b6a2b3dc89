/*
 * Dagger factory that makes a new NetworkConfig on each get and injects both builder providers
 * wrapped in DoubleCheck.lazy. Each wrapper asks its provider at most once and returns that same
 * builder afterwards. As a result, one config keeps one OkHttp builder and one Retrofit builder,
 * while separate get calls receive separate wrappers.
 */
package app.network;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkConfigFactory implements Factory<NetworkConfig> {
    private final Provider<OkHttpClient.Builder> okHttpBuilderProvider;

    private final Provider<Retrofit.Builder> retrofitBuilderProvider;

    public NetworkConfigFactory(
            Provider<OkHttpClient.Builder> okHttpBuilderProvider,
            Provider<Retrofit.Builder> retrofitBuilderProvider) {
        this.okHttpBuilderProvider = okHttpBuilderProvider;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
    }

    public static NetworkConfigFactory create(
            Provider<OkHttpClient.Builder> okHttpBuilderProvider,
            Provider<Retrofit.Builder> retrofitBuilderProvider) {
        return new NetworkConfigFactory(okHttpBuilderProvider, retrofitBuilderProvider);
    }

    /**
     * Returns a bare config whose builder fields stay null until injected.
     */
    public static NetworkConfig newNetworkConfig() {
        return new NetworkConfig();
    }

    @Override
    public NetworkConfig get() {
        NetworkConfig instance = newNetworkConfig();
        NetworkConfigInjector.injectOkHttpBuilderProvider(instance, DoubleCheck.lazy(okHttpBuilderProvider));
        NetworkConfigInjector.injectRetrofitBuilderProvider(instance, DoubleCheck.lazy(retrofitBuilderProvider));
        return instance;
    }
}
