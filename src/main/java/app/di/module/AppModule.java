package app.di.module;

/**
 * Module of the app graph for the HTTP stack (OkHttp, Retrofit), the caches, the listener maps and the table-manager map; its factories (AppModule*Factory) make the values.
 */
public final class AppModule {
}
