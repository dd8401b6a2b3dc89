/*
 * Keeps objects by string key in an Android LruCache sized once at construction; put is
 * synchronized while get is not.
 */
package cache;

import android.text.TextUtils;
import android.util.LruCache;

public class MemoryCache {

    private LruCache<String, Object> cache;

    public MemoryCache() {
        //分配1/8内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int maxSize = maxMemory / 8;
        cache = new LruCache<>(maxSize);
    }

    public Object get(String key) {
        return cache.get(key);
    }

    public synchronized void put(String key, Object value) {
        // Null or empty keys are silently ignored.
        if (TextUtils.isEmpty(key)) return;
        if (cache.get(key) != null) cache.remove(key);
        cache.put(key, value);
    }
}
