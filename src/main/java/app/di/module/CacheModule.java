package app.di.module;

/**
 * Module of the app graph for the token, app-info, store and uploader settings; its factories (CacheModule*Factory) make the values.
 */
public final class CacheModule {
}
