package app.di;

import android.app.Application;

import androidx.collection.SimpleArrayMap;

import app.di.module.AppModule;
import app.di.module.AppModuleFileStoreFactory;
import app.di.module.AppModuleListenerMapFactory;
import app.di.module.AppModuleLocalStoreMapFactory;
import app.di.module.AppModuleMemoryCacheFactory;
import app.di.module.AppModuleNetworkInfoFactory;
import app.di.module.AppModuleOkHttpBuilderFactory;
import app.di.module.AppModuleOkHttpClientFactory;
import app.di.module.AppModulePreferenceMapFactory;
import app.di.module.AppModuleRequestInterceptorFactory;
import app.di.module.AppModuleRetrofitBuilderFactory;
import app.di.module.AppModuleRetrofitFactory;
import app.di.module.AppModuleTableManagersFactory;
import app.di.module.CacheModule;
import app.di.module.CacheModuleAppInfoFactory;
import app.di.module.CacheModuleStoreConfigFactory;
import app.di.module.CacheModuleTokenConfigFactory;
import app.di.module.CacheModuleUploaderFactory;
import app.di.module.DataModule;
import app.di.module.DataModuleHookFactory;
import app.di.module.DataModuleHookMapFactory;
import app.di.module.DataModuleLifecycleListenerFactory;
import app.di.module.DataModuleLifecycleListenerMapFactory;
import app.di.module.DataModulePageCacheFactory;
import app.di.module.DataModulePageManagerFactory;
import app.di.module.DataModulePageStoreFactory;
import app.file.FileStore;
import app.hooks.Hook;
import app.hooks.HookDispatcher;
import app.hooks.HookDispatcherFactory;
import app.info.AppInfo;
import app.info.NetworkInfo;
import app.inject.ValueProvider;
import app.inject.internal.CachingProvider;
import app.inject.internal.Checks;
import app.inject.internal.InstanceProvider;
import app.lifecycle.FragmentLifecycleDispatcher;
import app.lifecycle.FragmentLifecycleListener;
import app.lifecycle.PresenterFactory;
import app.network.ApiClient;
import app.network.ApiClientFactory;
import app.network.NetworkConfig;
import app.network.NetworkConfigFactory;
import app.network.interceptor.ListenerInterceptor;
import app.network.interceptor.ListenerInterceptorFactory;
import app.network.interceptor.LoggingInterceptorFactory;
import app.network.interceptor.NetworkInterceptor;
import app.network.interceptor.NetworkInterceptorFactory;
import app.network.interceptor.RequestInterceptor;
import app.page.PageCache;
import app.page.PageManager;
import app.page.PageStore;
import app.page.Uploader;
import app.store.StoreConfig;
import app.store.TokenManager;
import app.store.TokenManagerFactory;
import app.token.TokenConfig;
import app.token.TokenInterceptor;
import app.token.TokenInterceptorFactory;

import cache.MemoryCache;

import com.ljy.devring.db.support.ITableManger;
import com.ljy.devring.http.support.interceptor.HttpLoggingInterceptor;

import java.lang.ref.WeakReference;
import java.util.List;

import listener.ServiceListener;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Holds every provider of the app graph. All fields are filled once in initialize(), and the
 * getters only read them.
 */
public final class AppComponentImpl implements AppComponent {

    private final AppModule appModule;
    private final Application applicationProvider;
    private ValueProvider<TokenConfig> configProvider;
    private ValueProvider<Hook> databaseProvider;

    private ValueProvider<FileStore> fileStoreProvider;
    private ValueProvider<Application> applicationHolder;
    private ValueProvider<SimpleArrayMap<String, Object>> preferenceProvider;
    private ValueProvider<MemoryCache> sessionProvider;
    private ValueProvider<SimpleArrayMap<String, Object>> localStoreProvider;
    private ValueProvider<TokenManager> tokenManagerProvider;
    private ValueProvider<ListenerInterceptor> databaseHelperProvider;
    private ValueProvider<OkHttpClient.Builder> retrofitBuilderProvider;
    private ValueProvider<HttpLoggingInterceptor> loggingInterceptorProvider;
    private ValueProvider<RequestInterceptor> requestInterceptorProvider;
    private ValueProvider<NetworkInterceptor> threadProvider;
    private ValueProvider<Retrofit> retrofitProvider;
    private ValueProvider<ApiClient> imageLoaderProvider;
    private ValueProvider<HookDispatcher> searchRepositoryProvider;
    private ValueProvider<SimpleArrayMap<String, Hook>> cacheMapProvider;
    private ValueProvider<PageCache> pageCacheProvider;
    private ValueProvider<PageManager> pageProvider;
    private ValueProvider<PageStore> pageStoreProvider;
    private ValueProvider<SimpleArrayMap<String, FragmentLifecycleListener>> dataMapProvider;
    private ValueProvider<FragmentLifecycleListener> dataSourceProvider;
    private ValueProvider<FragmentLifecycleDispatcher> repositoryProvider;
    private ValueProvider<SimpleArrayMap<Object, ITableManger>> tableManagerProvider;
    private ValueProvider<NetworkConfig> imageCacheProvider;
    private ValueProvider<AppInfo> appInfoProvider;
    private ValueProvider<StoreConfig> eventBusProvider;
    private ValueProvider<Retrofit.Builder> retrofitBuilderHolder;
    private ValueProvider<Uploader> uploaderProvider;
    private ValueProvider<TokenInterceptor> tokenInterceptorProvider;
    private ValueProvider<NetworkInfo> networkInfoProvider;
    private ValueProvider<SimpleArrayMap<String, List<WeakReference<ServiceListener>>>> listenerMapProvider;
    private ValueProvider<OkHttpClient> okHttpProvider;
    /**
     * Private, so builder() is the only way in, and it checks the Application first.
     */
    private AppComponentImpl(
            AppModule appModuleParam,
            DataModule dataModuleParam,
            CacheModule cacheModuleParam,
            Application app) {
        this.appModule = appModuleParam;
        this.applicationProvider = app;
        // initialize() takes the modules as arguments instead of reading fields. Only appModule
        // and the Application are kept in fields.
        initialize(appModuleParam, dataModuleParam, cacheModuleParam, app);
    }

    public static AppComponent.Builder builder() {
        return new Builder();
    }

    // Providers are created in dependency order; later ones take earlier ones as inputs.
    private void initialize(
            final AppModule appModuleParam,
            final DataModule dataModuleParam,
            final CacheModule cacheModuleParam, Application app) {

        // Each provider is passed by value into the factories below, so a field must be assigned
        // before any line that reads it. Moving a line above its inputs would hand the factory a
        // null provider. For example, tokenInterceptorProvider must stay ahead of
        // fileStoreProvider.
        this.configProvider =
                CachingProvider.wrap(CacheModuleTokenConfigFactory.create(cacheModuleParam));
        this.appInfoProvider =
                CachingProvider.wrap(CacheModuleAppInfoFactory.create(cacheModuleParam));
        this.eventBusProvider =
                CachingProvider.wrap(CacheModuleStoreConfigFactory.create(cacheModuleParam));
        this.retrofitBuilderProvider =
                CachingProvider.wrap(AppModuleOkHttpBuilderFactory.create(appModuleParam));
        this.retrofitBuilderHolder =
                CachingProvider.wrap(AppModuleRetrofitBuilderFactory.create(appModuleParam));
        // NetworkConfig is built from both the OkHttp builder and the Retrofit builder providers,
        // so those two come first. The request interceptor, OkHttp client, Retrofit and ApiClient
        // providers all take it afterwards.
        this.imageCacheProvider =
                CachingProvider.wrap(NetworkConfigFactory.create(this.retrofitBuilderProvider, this.retrofitBuilderHolder));
        this.uploaderProvider =
                CachingProvider.wrap(CacheModuleUploaderFactory.create(cacheModuleParam));
        this.tokenInterceptorProvider =
                CachingProvider.wrap(TokenInterceptorFactory.create(configProvider));
        this.fileStoreProvider =
                CachingProvider.wrap(AppModuleFileStoreFactory.create(appModuleParam, tokenInterceptorProvider));
        this.networkInfoProvider =
                CachingProvider.wrap(AppModuleNetworkInfoFactory.create(appModuleParam));
        // The Application already exists, so it is wrapped as a fixed instance instead of coming
        // from a factory.
        this.applicationHolder =
                InstanceProvider.of(app);
        this.preferenceProvider =
                CachingProvider.wrap(AppModulePreferenceMapFactory.create(appModuleParam));
        this.localStoreProvider =
                CachingProvider.wrap(AppModuleLocalStoreMapFactory.create(appModuleParam));
        this.sessionProvider =
                CachingProvider.wrap(AppModuleMemoryCacheFactory.create(appModuleParam));
        // Needs the Application, StoreConfig, both maps and the MemoryCache, all assigned above.
        this.tokenManagerProvider =
                CachingProvider.wrap(TokenManagerFactory.create(applicationHolder, this.eventBusProvider, this.preferenceProvider, this.localStoreProvider, sessionProvider));
        // Not wrapped in CachingProvider, unlike most providers here, so it is used exactly as the
        // factory returns it. The same holds for okHttpProvider, retrofitProvider,
        // databaseProvider and dataSourceProvider.
        this.listenerMapProvider = AppModuleListenerMapFactory.create(appModuleParam);
        // The listener map provider is passed for both factory arguments.
        this.databaseHelperProvider =
                CachingProvider.wrap(ListenerInterceptorFactory.create(this.listenerMapProvider, this.listenerMapProvider));
        this.loggingInterceptorProvider =
                CachingProvider.wrap(LoggingInterceptorFactory.create());
        this.requestInterceptorProvider =
                CachingProvider.wrap(AppModuleRequestInterceptorFactory.create(appModuleParam, this.applicationHolder, this.imageCacheProvider));
        this.threadProvider =
                CachingProvider.wrap(NetworkInterceptorFactory.create());
        // Takes the module plus seven providers, and every one must already be assigned. That is
        // why the interceptors are set up just before it.
        this.okHttpProvider =
                AppModuleOkHttpClientFactory.create(
                        appModuleParam,
                        this.applicationHolder,
                        this.retrofitBuilderProvider,
                        this.imageCacheProvider,
                        this.loggingInterceptorProvider,
                        this.requestInterceptorProvider,
                        this.threadProvider,
                        this.databaseHelperProvider);
        // Reads okHttpProvider, so it has to stay after the client.
        this.retrofitProvider =
                AppModuleRetrofitFactory.create(appModuleParam, this.retrofitBuilderHolder, this.okHttpProvider, this.imageCacheProvider);
        this.imageLoaderProvider =
                CachingProvider.wrap(ApiClientFactory.create(this.databaseHelperProvider, this.retrofitProvider, this.sessionProvider, this.imageCacheProvider));
        this.pageProvider =
                CachingProvider.wrap(DataModulePageManagerFactory.create(dataModuleParam));
        this.pageCacheProvider =
                CachingProvider.wrap(DataModulePageCacheFactory.create(dataModuleParam));
        this.pageStoreProvider =
                CachingProvider.wrap(DataModulePageStoreFactory.create(dataModuleParam));
        this.tableManagerProvider =
                CachingProvider.wrap(AppModuleTableManagersFactory.create(appModuleParam));
        this.cacheMapProvider =
                CachingProvider.wrap(DataModuleHookMapFactory.create(dataModuleParam));
        this.databaseProvider =
                DataModuleHookFactory.create(dataModuleParam);
        this.dataMapProvider =
                CachingProvider.wrap(DataModuleLifecycleListenerMapFactory.create(dataModuleParam));
        this.dataSourceProvider =
                DataModuleLifecycleListenerFactory.create(dataModuleParam);
        // The FragmentLifecycleDispatcher is built from the listener map provider and the single
        // listener provider.
        this.repositoryProvider =
                CachingProvider.wrap(PresenterFactory.create(this.dataMapProvider, this.dataSourceProvider));
        // Kept last because it reads cacheMapProvider, databaseProvider and repositoryProvider.
        this.searchRepositoryProvider =
                CachingProvider.wrap(HookDispatcherFactory.create(this.cacheMapProvider, this.databaseProvider, this.repositoryProvider));
    }

    @Override
    public AppInfo getDataSource() {
        return appInfoProvider.get();
    }

    @Override
    public Application getApplication() {
        // Returns the Application given to the builder directly, not through applicationHolder.
        // Both refer to the same object.
        return applicationProvider;
    }

    @Override
    public TokenConfig getConfig() {
        return configProvider.get();
    }

    @Override
    public NetworkInfo getCacheManager() {
        return networkInfoProvider.get();
    }

    @Override
    public ApiClient getImageLoader() {
        return imageLoaderProvider.get();
    }

    @Override
    public Uploader getEventBus() {
        return uploaderProvider.get();
    }

    @Override
    public PageManager getTokenStore() {
        return pageProvider.get();
    }

    @Override
    public PageCache getUserInfo() {
        return pageCacheProvider.get();
    }

    @Override
    public SimpleArrayMap<Object, ITableManger> getTableManagers() {
        return tableManagerProvider.get();
    }

    @Override
    public HookDispatcher getSearchHistory() {
        return searchRepositoryProvider.get();
    }

    @Override
    public NetworkConfig getImageCache() {
        return imageCacheProvider.get();
    }

    @Override
    public FileStore getFileStore() {
        return fileStoreProvider.get();
    }

    /**
     * Only the Application comes from outside. The three modules are created fresh on each
     * build(), so two built components share no providers.
     */
    private static final class Builder implements AppComponent.Builder {
        private Application application;

        @Override
        public Builder application(Application app) {
            // Null is rejected when the value is set, so the failure shows at the caller that
            // passed it.
            this.application = Checks.notNull(app);
            return this;
        }

        @Override
        public AppComponent build() {
            // build() fails if application() was never called.
            Checks.requireSet(this.application, Application.class);
            return new AppComponentImpl(new AppModule(), new DataModule(), new CacheModule(), this.application);
        }
    }
}
