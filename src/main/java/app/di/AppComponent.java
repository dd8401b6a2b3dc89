/*
 * Declares the application-wide component: a builder that takes the Android Application and builds
 * the component, and accessors that hand out the shared configuration, network, page, storage,
 * table and hook objects.
 */
package app.di;

import android.app.Application;

import androidx.collection.SimpleArrayMap;

import app.file.FileStore;
import app.hooks.HookDispatcher;
import app.info.AppInfo;
import app.info.NetworkInfo;
import app.network.ApiClient;
import app.network.NetworkConfig;
import app.page.PageCache;
import app.page.PageManager;
import app.page.Uploader;
import app.token.TokenConfig;

import com.ljy.devring.db.support.ITableManger;

public interface AppComponent {
    /**
     * Call application before build, because the implementation's build rejects a missing
     * Application.
     */
    interface Builder {
        Builder application(Application applicationParam);

        AppComponent build();
    }

    AppInfo getAppInfo();

    Application getApplication();

    TokenConfig getTokenConfig();

    NetworkInfo getNetworkInfo();

    ApiClient getApiClient();

    Uploader getUploader();

    PageManager getPageManager();

    PageCache getPageCache();

    SimpleArrayMap<Object, ITableManger> getTableManagers();

    HookDispatcher getHookDispatcher();

    NetworkConfig getNetworkConfig();

    FileStore getFileStore();
}
