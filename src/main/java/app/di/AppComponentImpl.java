/*
 * Builds the application-wide object graph by hand. A private Builder takes the Application,
 * creates fresh AppModule, DataModule and CacheModule instances, and passes them to the
 * constructor. initialize then turns each factory into a ValueProvider, mostly wrapped by
 * CachingProvider.wrap. Each provider is handed to the factories that need it, so network config,
 * interceptors, OkHttp, Retrofit and the API client form one chain, and hooks rest on lifecycle
 * listeners. Each public getter calls get() on one of these providers. Every provider field is
 * assigned once, inside the constructor, before any getter can run.
 */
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

public final class AppComponentImpl implements AppComponent {

    private final AppModule appModule;
    private final Application application;
    /**
     * These fields are not final because initialize assigns them rather than the constructor body,
     * but each is set exactly once before the constructor returns.
     */
    private ValueProvider<TokenConfig> tokenConfigProvider;
    private ValueProvider<Hook> hookProvider;

    private ValueProvider<FileStore> fileStoreProvider;
    private ValueProvider<Application> applicationProvider;
    private ValueProvider<SimpleArrayMap<String, Object>> preferenceProvider;
    private ValueProvider<MemoryCache> memoryCacheProvider;
    private ValueProvider<SimpleArrayMap<String, Object>> localStoreProvider;
    private ValueProvider<TokenManager> tokenManagerProvider;
    private ValueProvider<ListenerInterceptor> listenerInterceptorProvider;
    private ValueProvider<OkHttpClient.Builder> okHttpBuilderProvider;
    private ValueProvider<HttpLoggingInterceptor> loggingInterceptorProvider;
    private ValueProvider<RequestInterceptor> requestInterceptorProvider;
    private ValueProvider<NetworkInterceptor> networkInterceptorProvider;
    private ValueProvider<Retrofit> retrofitProvider;
    private ValueProvider<ApiClient> apiClientProvider;
    private ValueProvider<HookDispatcher> hookDispatcherProvider;
    private ValueProvider<SimpleArrayMap<String, Hook>> hookMapProvider;
    private ValueProvider<PageCache> pageCacheProvider;
    private ValueProvider<PageManager> pageManagerProvider;
    private ValueProvider<PageStore> pageStoreProvider;
    private ValueProvider<SimpleArrayMap<String, FragmentLifecycleListener>> lifecycleListenerMapProvider;
    private ValueProvider<FragmentLifecycleListener> lifecycleListenerProvider;
    private ValueProvider<FragmentLifecycleDispatcher> lifecycleDispatcherProvider;
    private ValueProvider<SimpleArrayMap<Object, ITableManger>> tableManagerProvider;
    private ValueProvider<NetworkConfig> networkConfigProvider;
    private ValueProvider<AppInfo> appInfoProvider;
    private ValueProvider<StoreConfig> storeConfigProvider;
    private ValueProvider<Retrofit.Builder> retrofitBuilderProvider;
    private ValueProvider<Uploader> uploaderProvider;
    private ValueProvider<TokenInterceptor> tokenInterceptorProvider;
    private ValueProvider<NetworkInfo> networkInfoProvider;
    /**
     * The lists hold WeakReference entries, so being in this map does not keep a ServiceListener
     * alive.
     */
    private ValueProvider<SimpleArrayMap<String, List<WeakReference<ServiceListener>>>> listenerMapProvider;
    private ValueProvider<OkHttpClient> okHttpProvider;
    /**
     * Private: the only path here is Builder.build, which has already checked that the Application
     * is set.
     */
    private AppComponentImpl(
            AppModule appModuleParam,
            DataModule dataModuleParam,
            CacheModule cacheModuleParam,
            Application app) {
        this.appModule = appModuleParam;
        this.application = app;
        // initialize reads its parameters, not the fields just set, so the two assignments above
        // do not affect it.
        initialize(appModuleParam, dataModuleParam, cacheModuleParam, app);
    }

    /**
     * The return type is the interface, so callers can only set the Application and call build.
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    // Providers are created in dependency order; later ones take earlier ones as inputs.
    private void initialize(
            final AppModule appModuleParam,
            final DataModule dataModuleParam,
            final CacheModule cacheModuleParam, Application app) {

        // A factory receives the provider field's value at the moment create is called. A provider
        // passed in before it is assigned would arrive as null, so every input must be assigned
        // above the line that uses it.
        this.tokenConfigProvider =
                CachingProvider.wrap(CacheModuleTokenConfigFactory.create(cacheModuleParam));
        this.appInfoProvider =
                CachingProvider.wrap(CacheModuleAppInfoFactory.create(cacheModuleParam));
        this.storeConfigProvider =
                CachingProvider.wrap(CacheModuleStoreConfigFactory.create(cacheModuleParam));
        // The two builders come before networkConfigProvider because NetworkConfigFactory takes
        // both of them.
        this.okHttpBuilderProvider =
                CachingProvider.wrap(AppModuleOkHttpBuilderFactory.create(appModuleParam));
        this.retrofitBuilderProvider =
                CachingProvider.wrap(AppModuleRetrofitBuilderFactory.create(appModuleParam));
        // networkConfigProvider is later passed to the request interceptor, OkHttp client,
        // Retrofit and API client factories, so it must stay above all four.
        this.networkConfigProvider =
                CachingProvider.wrap(NetworkConfigFactory.create(this.okHttpBuilderProvider, this.retrofitBuilderProvider));
        this.uploaderProvider =
                CachingProvider.wrap(CacheModuleUploaderFactory.create(cacheModuleParam));
        // tokenConfigProvider feeds the token interceptor, and the token interceptor in turn feeds
        // the file store.
        this.tokenInterceptorProvider =
                CachingProvider.wrap(TokenInterceptorFactory.create(tokenConfigProvider));
        this.fileStoreProvider =
                CachingProvider.wrap(AppModuleFileStoreFactory.create(appModuleParam, tokenInterceptorProvider));
        this.networkInfoProvider =
                CachingProvider.wrap(AppModuleNetworkInfoFactory.create(appModuleParam));
        // Factories that take a provider rather than a plain Application get this wrapper around
        // the builder's instance.
        this.applicationProvider =
                InstanceProvider.of(app);
        this.preferenceProvider =
                CachingProvider.wrap(AppModulePreferenceMapFactory.create(appModuleParam));
        this.localStoreProvider =
                CachingProvider.wrap(AppModuleLocalStoreMapFactory.create(appModuleParam));
        this.memoryCacheProvider =
                CachingProvider.wrap(AppModuleMemoryCacheFactory.create(appModuleParam));
        // Takes five inputs: the application plus the store config, preference map, local store
        // map and memory cache providers, all assigned above.
        this.tokenManagerProvider =
                CachingProvider.wrap(TokenManagerFactory.create(applicationProvider, this.storeConfigProvider, this.preferenceProvider, this.localStoreProvider, memoryCacheProvider));
        // Not wrapped in CachingProvider, unlike most providers here, so it is used exactly as the
        // factory returns it. The same holds for okHttpProvider, retrofitProvider,
        // hookProvider and lifecycleListenerProvider.
        this.listenerMapProvider = AppModuleListenerMapFactory.create(appModuleParam);
        // Must follow listenerMapProvider, which it receives for both of its map arguments.
        this.listenerInterceptorProvider =
                CachingProvider.wrap(ListenerInterceptorFactory.create(this.listenerMapProvider, this.listenerMapProvider));
        this.loggingInterceptorProvider =
                CachingProvider.wrap(LoggingInterceptorFactory.create());
        this.requestInterceptorProvider =
                CachingProvider.wrap(AppModuleRequestInterceptorFactory.create(appModuleParam, this.applicationProvider, this.networkConfigProvider));
        this.networkInterceptorProvider =
                CachingProvider.wrap(NetworkInterceptorFactory.create());
        // Takes the module plus seven providers, including all four interceptors, so the logging,
        // request, network and listener interceptor providers must be assigned above it.
        this.okHttpProvider =
                AppModuleOkHttpClientFactory.create(
                        appModuleParam,
                        this.applicationProvider,
                        this.okHttpBuilderProvider,
                        this.networkConfigProvider,
                        this.loggingInterceptorProvider,
                        this.requestInterceptorProvider,
                        this.networkInterceptorProvider,
                        this.listenerInterceptorProvider);
        // Retrofit is built from the Retrofit builder, the OkHttp client provider and the network
        // config, so it follows okHttpProvider.
        this.retrofitProvider =
                AppModuleRetrofitFactory.create(appModuleParam, this.retrofitBuilderProvider, this.okHttpProvider, this.networkConfigProvider);
        // The API client combines the listener interceptor, Retrofit, the memory cache and the
        // network config, so it comes after all of them.
        this.apiClientProvider =
                CachingProvider.wrap(ApiClientFactory.create(this.listenerInterceptorProvider, this.retrofitProvider, this.memoryCacheProvider, this.networkConfigProvider));
        // The page, table and hook-map providers need only their module, so their place relative
        // to the network chain does not matter.
        this.pageManagerProvider =
                CachingProvider.wrap(DataModulePageManagerFactory.create(dataModuleParam));
        this.pageCacheProvider =
                CachingProvider.wrap(DataModulePageCacheFactory.create(dataModuleParam));
        this.pageStoreProvider =
                CachingProvider.wrap(DataModulePageStoreFactory.create(dataModuleParam));
        this.tableManagerProvider =
                CachingProvider.wrap(AppModuleTableManagersFactory.create(appModuleParam));
        this.hookMapProvider =
                CachingProvider.wrap(DataModuleHookMapFactory.create(dataModuleParam));
        this.hookProvider =
                DataModuleHookFactory.create(dataModuleParam);
        this.lifecycleListenerMapProvider =
                CachingProvider.wrap(DataModuleLifecycleListenerMapFactory.create(dataModuleParam));
        this.lifecycleListenerProvider =
                DataModuleLifecycleListenerFactory.create(dataModuleParam);
        // Built from the lifecycle listener map and listener providers, and must precede
        // hookDispatcherProvider, which takes it.
        this.lifecycleDispatcherProvider =
                CachingProvider.wrap(PresenterFactory.create(this.lifecycleListenerMapProvider, this.lifecycleListenerProvider));
        // Kept last because it reads hookMapProvider, hookProvider and lifecycleDispatcherProvider.
        this.hookDispatcherProvider =
                CachingProvider.wrap(HookDispatcherFactory.create(this.hookMapProvider, this.hookProvider, this.lifecycleDispatcherProvider));
    }

    /**
     * Each getter below calls get() on its provider every time it is called. Whether repeated
     * calls return the same object depends on how that provider was built.
     */
    @Override
    public AppInfo getAppInfo() {
        return appInfoProvider.get();
    }

    @Override
    public Application getApplication() {
        // Returns the Application given to the builder directly, not through applicationProvider.
        // Both refer to the same object.
        return application;
    }

    @Override
    public TokenConfig getTokenConfig() {
        return tokenConfigProvider.get();
    }

    @Override
    public NetworkInfo getNetworkInfo() {
        return networkInfoProvider.get();
    }

    @Override
    public ApiClient getApiClient() {
        return apiClientProvider.get();
    }

    @Override
    public Uploader getUploader() {
        return uploaderProvider.get();
    }

    @Override
    public PageManager getPageManager() {
        return pageManagerProvider.get();
    }

    @Override
    public PageCache getPageCache() {
        return pageCacheProvider.get();
    }

    @Override
    public SimpleArrayMap<Object, ITableManger> getTableManagers() {
        return tableManagerProvider.get();
    }

    @Override
    public HookDispatcher getHookDispatcher() {
        return hookDispatcherProvider.get();
    }

    @Override
    public NetworkConfig getNetworkConfig() {
        return networkConfigProvider.get();
    }

    @Override
    public FileStore getFileStore() {
        return fileStoreProvider.get();
    }

    /**
     * Holds only the Application. The modules are not configurable and are created anew on each
     * build.
     */
    private static final class Builder implements AppComponent.Builder {
        private Application application;

        @Override
        public Builder application(Application app) {
            // Checks.notNull runs at set time, so a null Application is refused here rather than
            // at build.
            this.application = Checks.notNull(app);
            return this;
        }

        @Override
        public AppComponent build() {
            // Covers the case where application was never called, since the field then stays null.
            Checks.requireSet(this.application, Application.class);
            // Each build call creates new module instances, so two components built by separate
            // builds do not share module objects.
            return new AppComponentImpl(new AppModule(), new DataModule(), new CacheModule(), this.application);
        }
    }
}
