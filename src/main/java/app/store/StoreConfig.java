package app.store;

/**
 * Settings of the TokenManager.
 */
public class StoreConfig {
}
