/* Stand-in for the file-cache SDK (com.taobao.alivfssdk): folders and cache keys, names as the code calls them. */
package com.taobao.alivfssdk.fresco.cache.common;

/** A key and its second part (b). */
public class PairCacheKey implements CacheKey {
    public final String a;
    public final String b;

    public PairCacheKey(String key, String second) {
        this.a = key;
        this.b = second;
    }

    @Override
    public String toString() {
        return a;
    }
}
