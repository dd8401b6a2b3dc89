package app.hooks;

/**
 * Dispatches to the hooks and the fragment lifecycle dispatcher (AppComponent.getSearchHistory()).
 */
public class HookDispatcher {
}
