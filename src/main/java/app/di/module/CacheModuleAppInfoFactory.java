/*
 * Supplies a new AppInfo from its no-argument constructor on every get().
 */
package app.di.module;

import app.info.AppInfo;

import app.inject.ValueProvider;

public final class CacheModuleAppInfoFactory {
    public static ValueProvider<AppInfo> create(CacheModule module) {
        return AppInfo::new;
    }
}
