// Stand-in for com.taobao.phenix.cache.HotEndLruCache (outside image loader): a cache that drops the
// least recently used entry beyond its size (in entries).
package com.taobao.phenix.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class HotEndLruCache<K, V> {
    private final Map<K, V> map;

    public HotEndLruCache(final int maxSize, float hotPercent) {
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized boolean put(K key, V value) {
        map.put(key, value);
        return true;
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    public synchronized void clear() {
        map.clear();
    }
}
