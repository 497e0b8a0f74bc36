/* Stand-in for the file-cache SDK (com.taobao.alivfssdk): folders and cache keys, names as the code calls them. */
package com.taobao.alivfssdk.fresco.cache.common;

/** A key and its second part. */
public class PairCacheKey implements CacheKey {
    public final String key;
    public final String second;

    public PairCacheKey(String key, String second) {
        this.key = key;
        this.second = second;
    }

    @Override
    public String toString() {
        return key;
    }
}
