package app.info;

/**
 * Application information held by the graph (AppComponent.getDataSource()).
 */
public class AppInfo {
}
