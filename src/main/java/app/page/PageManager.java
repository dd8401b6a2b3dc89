package app.page;

/**
 * Held by the graph (AppComponent.getTokenStore()).
 */
public class PageManager {
}
