package mivevan.android.mtop.prefetch;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

/**
 * How a PrefetchRequest is fetched ahead of the page and where its result is kept: key is the
 * PrefetchManager cache key, getCachedItem the fresh result if any.
 */
public interface PrefetchPolicy {
    CacheItem getCachedItem();

    String getKey();

    boolean prefetch(MTopNetTaskMessage task);
}
