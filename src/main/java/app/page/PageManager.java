package app.page;

/**
 * Held by the graph (AppComponent.getPageManager()).
 */
public class PageManager {
}
