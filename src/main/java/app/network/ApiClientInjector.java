/*
 * Static setters for ApiClient's package-private fields, one per dependency. ApiClientFactory.get
 * calls all four on each new client, and all must run before use because the client's methods read
 * these fields directly.
 */
package app.network;

import javax.inject.Provider;

import retrofit2.Retrofit;

import cache.MemoryCache;
import app.network.interceptor.ListenerInterceptor;

public final class ApiClientInjector {
    public static void injectConfig(ApiClient apiClient, NetworkConfig config) {
        apiClient.config = config;
    }

    public static void injectCacheStore(ApiClient apiClient, MemoryCache cacheStore){
        apiClient.cacheStore = cacheStore;
    }

    public static void injectListenerInterceptor(ApiClient apiClient, ListenerInterceptor listenerInterceptor) {
        apiClient.listenerInterceptor = listenerInterceptor;
    }

    public static void injectRetrofit(ApiClient apiClient, Provider<Retrofit> retrofitProvider) {
        apiClient.retrofitProvider = retrofitProvider;
    }
}
