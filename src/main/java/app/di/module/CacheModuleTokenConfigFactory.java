/*
 * Supplies a new TokenConfig, built with its no-argument constructor, on every get().
 */
package app.di.module;

import app.token.TokenConfig;

import app.inject.ValueProvider;

public final class CacheModuleTokenConfigFactory {
    public static ValueProvider<TokenConfig> create(CacheModule module) {
        return TokenConfig::new;
    }
}
