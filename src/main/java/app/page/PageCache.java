package app.page;

/**
 * Held by the graph (AppComponent.getUserInfo()).
 */
public class PageCache {
}
