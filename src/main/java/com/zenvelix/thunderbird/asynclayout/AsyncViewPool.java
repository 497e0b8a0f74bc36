/*
 * Holds views in a static map keyed by string until releaseView removes them; putting a view under
 * an existing key replaces the earlier view.
 */
package com.zenvelix.thunderbird.asynclayout;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class AsyncViewPool {
    public static Map<String, View> mCacheView = new HashMap<>();

    public static View getView(String key) {
        return mCacheView.get(key);
    }

    public static void putView(String key, View view) {
        mCacheView.put(key, view);
    }

    public static void releaseView(String activityName) {
        getView(activityName);
        mCacheView.remove(activityName);
    }
}
