/*
 * Keeps a process-wide static map from a name to a primary-key string, capped at 20 entries. When
 * a new name arrives at the cap, the earliest-inserted entry is evicted. Empty names and keys are
 * ignored on add, and lookups or removals with an empty or unknown name return null.
 */
package com.zenvelix.android.performance.v2.net;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class PrimaryKeyCacheUtils {
    /**
     * LinkedHashMap keeps insertion order, so the first entry from its iterator is the oldest one.
     * Updating an existing name does not move it to the end.
     */
    private static LinkedHashMap<String,String> primaryKeys = new LinkedHashMap<>();

    public static void addPrimaryKey(String name, String primaryKey) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(primaryKey)) {
            return;
        }

        // Example: with 20 names stored, adding a 21st distinct name first drops the oldest one.
        // Updating a stored name skips eviction because the size does not grow.
        if (!primaryKeys.containsKey(name)&&primaryKeys.size() >= 20) {
            Map.Entry<String, String> first = primaryKeys.entrySet().iterator().next();
            primaryKeys.remove(first.getKey());
        }

        primaryKeys.put(name, primaryKey);
    }

    public static void clear() {
        primaryKeys.clear();
    }

    public static String getPrimaryKey(String name) {
        if (TextUtils.isEmpty(name)){
            return null;
        }
        if (!primaryKeys.containsKey(name)){
            return null;
        }
        return primaryKeys.get(name);
    }

    public static String removePrimaryKey(String name) {
        if (TextUtils.isEmpty(name)){
            return null;
        }
        if (!primaryKeys.containsKey(name)){
            return null;
        }
        // Returns the value that was removed, so callers can read the key and drop it in one step.
        return primaryKeys.remove(name);
    }
}
