/*
 * Supplies a new NetworkInterceptor from its no-argument constructor per get().
 */
package app.network.interceptor;

import app.inject.ValueProvider;

public final class NetworkInterceptorFactory {
    public static ValueProvider<NetworkInterceptor> create() {
        return NetworkInterceptor::new;
    }
}
