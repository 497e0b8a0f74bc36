package mivevan.android.cache.memory;

import android.util.LruCache;

import mivevan.android.cache.common.KeyTransformer;

/**
 * Values kept in memory under transformed keys; past the policy's maxSize the least recently used go.
 */
public class MemoryCache<K, V> {
    private final LruCache<K, V> cache;
    private final KeyTransformer keyTransformer;

    public MemoryCache(final LruCachePolicy<K, V> policy, KeyTransformer keyTransformer) {
        this.keyTransformer = keyTransformer;
        this.cache = new LruCache<K, V>(policy.maxSize()) {
            @Override
            protected int sizeOf(K key, V value) {
                return policy.sizeOf(value);
            }
        };
    }

    public V get(K key) {
        return cache.get(keyTransformer.transform(key));
    }

    public void put(K key, V value) {
        cache.put(keyTransformer.transform(key), value);
    }
}
