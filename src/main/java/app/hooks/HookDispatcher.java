package app.hooks;

/**
 * Dispatches to the hooks and the fragment lifecycle dispatcher (AppComponent.getHookDispatcher()).
 */
public class HookDispatcher {
}
