/*
 * Supplies the OkHttpClient lazily. Nothing is read until get(); then the config and builder
 * providers are each asked once, the timeout and interceptors are applied to that builder, and it
 * is built into the client. Logging goes in as an application interceptor, and only when the
 * config enables it; the listener interceptor is always added.
 */
package app.di.module;

import android.app.Application;

import com.ljy.devring.http.support.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import app.inject.ValueProvider;
import app.network.NetworkConfig;
import app.network.interceptor.ListenerInterceptor;
import app.network.interceptor.NetworkInterceptor;
import app.network.interceptor.RequestInterceptor;
import okhttp3.OkHttpClient;

/**
 * Builds the client from the shared builder: the connect timeout of the NetworkConfig (seconds,
 * when set), the logging interceptor when logging is enabled, and the listener interceptor that
 * reports upload and download progress.
 */
public final class AppModuleOkHttpClientFactory {
    public static ValueProvider<OkHttpClient> create(AppModule module,
            Provider<Application> application,
            final Provider<OkHttpClient.Builder> builder,
            final Provider<NetworkConfig> config,
            final Provider<HttpLoggingInterceptor> logging,
            Provider<RequestInterceptor> requestInterceptor,
            Provider<NetworkInterceptor> networkInterceptor,
            final Provider<ListenerInterceptor> listenerInterceptor) {
        return () -> {
            NetworkConfig networkConfig = config.get();
            OkHttpClient.Builder clientBuilder = builder.get();
            // Only a positive value replaces OkHttp's default connect timeout: 15 sets 15 seconds,
            // while 0 or less leaves the builder as it came.
            if (networkConfig.getConnectTimeout() > 0) {
                clientBuilder.connectTimeout(networkConfig.getConnectTimeout(), TimeUnit.SECONDS);
            }
            if (networkConfig.isLoggingEnabled()) {
                clientBuilder.addInterceptor(logging.get());
            }
            // As a network interceptor it runs for each request that actually goes to the network,
            // redirects included, and sees the bodies as they are sent and read.
            clientBuilder.addNetworkInterceptor(listenerInterceptor.get());
            return clientBuilder.build();
        };
    }
}
