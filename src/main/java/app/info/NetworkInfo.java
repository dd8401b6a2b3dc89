package app.info;

/**
 * Held by the graph (AppComponent.getNetworkInfo()).
 */
public class NetworkInfo {
}
