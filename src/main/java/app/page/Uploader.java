package app.page;

/**
 * Held by the graph (AppComponent.getUploader()).
 */
public class Uploader {
}
