package com.zenvelix.android.performancev2.protocol;

import java.util.HashMap;

/** Told each time data is cached under a key. */
public interface ICacheListener {
    void onCache(String key, HashMap<String, Object> data);
}
