/*
 * Persists each cache key's save array as JSON text in private shared preferences. Reads run on
 * the calling thread; writes run on the shared executor.
 */
package com.zenvelix.android.performancev2.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenvelix.android.performancev2.execute.PExecutorService;

public class ConfigDiskCache {
    private SharedPreferences preferences;

    public ConfigDiskCache(Context context) {
        preferences = context.getSharedPreferences("ConfigCache", Context.MODE_PRIVATE);
    }

    public JSONArray get(String key) {
        if (preferences == null) {
            return null;
        }
        // A missing key and text that no longer parses as a JSON array both yield null, which
        // callers treat as no cached config.
        String string = preferences.getString(key, null);
        if (string != null) {
            try {
                return JSON.parseArray(string);
            } catch (Exception ex) {
            }
        }
        return null;
    }

    public void put(final String key, JSONArray jsonArray) {
        if (TextUtils.isEmpty(key) || jsonArray == null || preferences == null) {
            return;
        }
        // The array is serialized on the calling thread, so later changes to it do not affect what
        // gets written.
        final String tmp = jsonArray.toJSONString();

        PExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (preferences) {
                    // Unchanged content skips the write. It is compared here, when the write runs,
                    // so an earlier write still queued for this key cannot be left as the last.
                    if (!TextUtils.equals(preferences.getString(key, null), tmp)) {
                        // commit writes synchronously on the executor thread. Holding the
                        // preferences lock keeps one task's read, compare and write from
                        // interleaving with another's.
                        preferences.edit().putString(key, tmp).commit();
                    }
                }
            }
        });
    }
}
