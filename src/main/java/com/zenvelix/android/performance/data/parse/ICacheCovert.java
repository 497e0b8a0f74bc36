package com.zenvelix.android.performance.data.parse;

/** Turns a cached entry into what the page reads. */
public interface ICacheCovert {
    Object cacheCovert(String key, Object data);
}
