package app.page;

/**
 * Held by the graph (AppComponent.getEventBus()).
 */
public class Uploader {
}
