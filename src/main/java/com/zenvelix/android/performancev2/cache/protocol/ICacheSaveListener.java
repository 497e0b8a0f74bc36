package com.zenvelix.android.performancev2.cache.protocol;

/** Told after an item is saved under a key. */
public interface ICacheSaveListener {
    void onCacheSave(String key);
}
