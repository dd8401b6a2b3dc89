package app.info;

/**
 * Held by the graph (AppComponent.getCacheManager()).
 */
public class NetworkInfo {
}
