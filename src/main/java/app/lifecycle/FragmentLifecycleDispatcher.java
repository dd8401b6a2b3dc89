package app.lifecycle;

/**
 * Dispatches fragment lifecycle events to the registered listeners.
 */
public class FragmentLifecycleDispatcher {
}
