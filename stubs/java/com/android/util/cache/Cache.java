/*
 * Stand-in for the outside cache library (com.android.util.cache), which no package registry
 * serves: see README, "stubs/". One process-wide store; what is put under a key is read back
 * under the same key until it is replaced.
 */
package com.android.util.cache;

import java.util.concurrent.ConcurrentHashMap;

public class Cache {
    private static final Cache INSTANCE = new Cache();
    private final ConcurrentHashMap<CacheKey, Object> entries = new ConcurrentHashMap<>();

    public static Cache getInstance() {
        return INSTANCE;
    }

    public void put(CacheKey key, Object value) {
        if (value == null) {
            entries.remove(key);
        } else {
            entries.put(key, value);
        }
    }

    public Object get(CacheKey key) {
        return entries.get(key);
    }
}
