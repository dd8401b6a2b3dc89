/*
 * A global registry that maps string keys to providers, each of which produces a string from an
 * AppEnvironment.
 */
package app.settings;

import java.util.HashMap;
import java.util.Map;

public final class ProviderRegistry {

    public static void register(String key, Provider provider) {
        // Registering the same key again replaces the earlier provider.
        providers.put(key, provider);
    }

    public interface Provider {

        String provide(AppEnvironment environment);

    }

    public static Map<String, Provider> getProviders() {
        // Returns the live map, so changes made through it affect later lookups.
        return providers;
    }

    private static final Map<String, Provider> providers = new HashMap<>();

}
