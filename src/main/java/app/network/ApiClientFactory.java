/*
 * Dagger factory for ApiClient. get builds a new client each time through newInstance and fills
 * its four fields through ApiClientInjector. Retrofit is the one dependency passed as a provider
 * instead of a resolved object. create is a static alias for the constructor.
 */
package app.network;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

import cache.MemoryCache;
import app.network.interceptor.ListenerInterceptor;

public final class ApiClientFactory implements Factory<ApiClient> {
    private final Provider<ListenerInterceptor> listenerInterceptorProvider;

    private final Provider<Retrofit> retrofitProvider;

    private final Provider<MemoryCache> cacheStoreProvider;

    private final Provider<NetworkConfig> configProvider;

    public ApiClientFactory(
            Provider<ListenerInterceptor> listenerInterceptorProvider,
            Provider<Retrofit> retrofitProvider,
            Provider<MemoryCache> cacheStoreProvider,
            Provider<NetworkConfig> configProvider) {
        this.listenerInterceptorProvider = listenerInterceptorProvider;
        this.retrofitProvider = retrofitProvider;
        this.cacheStoreProvider = cacheStoreProvider;
        this.configProvider = configProvider;
    }

    public static ApiClientFactory create(
            Provider<ListenerInterceptor> listenerInterceptorProvider,
            Provider<Retrofit> retrofitProvider,
            Provider<MemoryCache> cacheStoreProvider,
            Provider<NetworkConfig> configProvider) {
        return new ApiClientFactory(
                listenerInterceptorProvider,
                retrofitProvider,
                cacheStoreProvider,
                configProvider);
    }

    /**
     * Returns a bare client whose injected fields are all null; callers must inject them before
     * use, as get does.
     */
    public static ApiClient newInstance() {
        return new ApiClient();
    }

    @Override
    public ApiClient get() {
        ApiClient instance = newInstance();
        // listenerInterceptor, cacheStore and config are resolved here, once per ApiClient.
        ApiClientInjector.injectListenerInterceptor(instance, listenerInterceptorProvider.get());
        // Passes the provider unresolved, so Retrofit is obtained only when
        // ApiClient.createService first runs and finds its retrofit field null.
        ApiClientInjector.injectRetrofit(instance, retrofitProvider);
        ApiClientInjector.injectCacheStore(instance, cacheStoreProvider.get());
        ApiClientInjector.injectConfig(instance, configProvider.get());
        return instance;
    }
}
