/*
 * Builds a ValueProvider whose value comes from the TokenInterceptor constructor, passed as a
 * method reference.
 */
package app.token;

import javax.inject.Provider;

import app.inject.ValueProvider;

public final class TokenInterceptorFactory {
    public static ValueProvider<TokenInterceptor> create(Provider<TokenConfig> config) {
        return TokenInterceptor::new;
    }
}
