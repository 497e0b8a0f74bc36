/* Stand-in for the file-cache SDK (com.taobao.alivfssdk): folders and cache keys, names as the code calls them. */
package com.taobao.alivfssdk.fresco.cache.common;

/** A key that keeps its readable name. */
public class NoEncryptionKey implements CacheKey {
    private final String key;

    public NoEncryptionKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
