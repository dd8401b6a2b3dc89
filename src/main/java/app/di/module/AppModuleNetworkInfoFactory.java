/*
 * Supplies a new NetworkInfo from its no-argument constructor on every get().
 */
package app.di.module;

import app.info.NetworkInfo;

import app.inject.ValueProvider;

public final class AppModuleNetworkInfoFactory {
    public static ValueProvider<NetworkInfo> create(AppModule module) {
        return NetworkInfo::new;
    }
}
