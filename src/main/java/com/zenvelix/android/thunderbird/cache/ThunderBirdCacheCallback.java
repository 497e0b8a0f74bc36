package com.zenvelix.android.thunderbird.cache;

/**
 * The callback that ThunderBird registers with the cache service once it is bound.
 */
public abstract class ThunderBirdCacheCallback implements IThunderBirdCallback {
}
