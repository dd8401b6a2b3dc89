package app.lifecycle;

/**
 * One fragment lifecycle listener; DataModule makes a new one per request.
 */
public class FragmentLifecycleListener {
}
