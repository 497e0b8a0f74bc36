/* Stand-in for the file-cache SDK (com.taobao.alivfssdk): folders and cache keys, names as the code calls them. */
package com.taobao.alivfssdk.fresco.cache.common;

import java.util.List;

/** Several keys for one entry. */
public class MultiCacheKey implements CacheKey {
    private final List<CacheKey> keys;

    public MultiCacheKey(List<CacheKey> keys) {
        this.keys = keys;
    }

    /** The keys. */
    public List<CacheKey> getCacheKeys() {
        return keys;
    }

    @Override
    public String toString() {
        return "MultiCacheKey:" + keys;
    }
}
