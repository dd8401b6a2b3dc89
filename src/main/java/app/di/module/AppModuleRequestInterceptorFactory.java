/*
 * Supplies a RequestInterceptor; every get() makes a new one with its no-argument constructor, so
 * two calls never give the same object.
 */
package app.di.module;

import android.app.Application;

import javax.inject.Provider;

import app.inject.ValueProvider;
import app.network.NetworkConfig;
import app.network.interceptor.RequestInterceptor;

public final class AppModuleRequestInterceptorFactory {
    public static ValueProvider<RequestInterceptor> create(AppModule module,
            Provider<Application> application, Provider<NetworkConfig> config) {
        return RequestInterceptor::new;
    }
}
