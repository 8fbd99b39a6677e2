/*
 * Wraps an LruCache in which the first value saved under a key stays until it is evicted.
 */
package br.com.bravivex.util;

import android.util.LruCache;

public class CacheModel<T> {

    /**
     * LruCache's default size is one per entry, so this caps the cache at 4,194,304 entries.
     */
    private int cacheSize = 4 * 1024 * 1024;
    private LruCache<String, T> cache;

    protected CacheModel() {
        cache = new LruCache<String, T>(cacheSize);
    }

    public void save(String key, T value) {
        if (cache.get(key) == null) {
            cache.put(key, value);
        }
    }

    public T get(String key) {
        return cache.get(key);
    }
}
