package app.info;

/**
 * Application information held by the graph (AppComponent.getAppInfo()).
 */
public class AppInfo {
}
