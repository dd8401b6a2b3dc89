package app.store;

/**
 * Built once from the Application, StoreConfig, the two preference maps and the MemoryCache.
 */
public class TokenManager {
}
