package app.page;

/**
 * Held by the graph (AppComponent.getPageCache()).
 */
public class PageCache {
}
