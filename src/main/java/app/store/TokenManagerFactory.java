/*
 * Supplies a TokenManager; every get() builds a new one with its no-argument constructor, so two
 * calls never share one instance.
 */
package app.store;

import android.app.Application;

import androidx.collection.SimpleArrayMap;

import javax.inject.Provider;

import app.inject.ValueProvider;
import cache.MemoryCache;

public final class TokenManagerFactory {
    public static ValueProvider<TokenManager> create(Provider<Application> application,
            Provider<StoreConfig> config,
            Provider<SimpleArrayMap<String, Object>> preferences,
            Provider<SimpleArrayMap<String, Object>> localStore,
            Provider<MemoryCache> memoryCache) {
        return TokenManager::new;
    }
}
