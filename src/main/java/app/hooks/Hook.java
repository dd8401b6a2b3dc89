package app.hooks;

/**
 * One activity hook; DataModule makes a new one per request.
 */
public class Hook {
}
