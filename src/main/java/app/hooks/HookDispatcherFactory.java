/*
 * Supplies a HookDispatcher; every get() builds a new one with its no-argument constructor, so two
 * calls give two separate dispatchers.
 */
package app.hooks;

import androidx.collection.SimpleArrayMap;

import javax.inject.Provider;

import app.inject.ValueProvider;
import app.lifecycle.FragmentLifecycleDispatcher;

public final class HookDispatcherFactory {
    public static ValueProvider<HookDispatcher> create(
            Provider<SimpleArrayMap<String, Hook>> hooks,
            Provider<Hook> hook,
            Provider<FragmentLifecycleDispatcher> fragmentDispatcher) {
        return HookDispatcher::new;
    }
}
