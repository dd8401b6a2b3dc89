/*
 * Supplies a new HttpLoggingInterceptor with its no-argument constructor on every get().
 */
package app.network.interceptor;

import com.ljy.devring.http.support.interceptor.HttpLoggingInterceptor;

import app.inject.ValueProvider;

public final class LoggingInterceptorFactory {
    public static ValueProvider<HttpLoggingInterceptor> create() {
        return HttpLoggingInterceptor::new;
    }
}
