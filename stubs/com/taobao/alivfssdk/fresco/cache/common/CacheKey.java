/* Stand-in for the file-cache SDK (com.taobao.alivfssdk): folders and cache keys, names as the code calls them. */
package com.taobao.alivfssdk.fresco.cache.common;

public interface CacheKey {
    String toString();
}
