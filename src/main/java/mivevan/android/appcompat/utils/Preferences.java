/*
 * Wraps the default shared preferences from FSharedPreferences in a lazily created singleton. The
 * singleton saves a device id and stores string arrays as fastjson JSON text. saveStringArray
 * writes the JSON under a key, and getStringSet parses it back into an ordered set.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import mivevan.android.appcompat.FSharedPreferences;

/**
 * 默认的SP使用工具类
 */
@Deprecated
public class Preferences {

    private static Preferences instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private Preferences(Context context) {
        prefs = FSharedPreferences.getDefaultSharedPreferences();
        editor = prefs.edit();
    }

    /**
     * The first call creates the instance; later calls return it unchanged, whatever context they
     * pass.
     */
    public static Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    public void saveDeviceId(String deviceId) {
        editor.putString("agoo_device_id", deviceId);
        editor.apply();
    }

    /**
     * Empty and null elements are dropped, so {"a", "", null, "b"} is saved as ["a","b"]; a null
     * array stores null for the key.
     */
    public void saveStringArray(String key, String[] value) {
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray jsonArray = new JSONArray();
        if (value == null) {
            editor.putString(key, null);
            editor.apply();
            return;
        }

        for (int i = 0; i < value.length; i++) {
            if (!TextUtils.isEmpty(value[i])) {
                jsonArray.add(value[i]);
            }
        }
        editor.putString(key, jsonArray.toString());
        editor.apply();
    }

    /** The entries saved with saveStringArray; empty when there are none. */
    public java.util.Set<String> getStringSet(String key) {
        // A LinkedHashSet keeps the saved order but collapses repeats, so ["a","b","a"] reads back
        // as {a, b}.
        java.util.Set<String> set = new java.util.LinkedHashSet<>();
        JSONArray array = JSONArray.parseArray(prefs.getString(key, null));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                set.add(array.getString(i));
            }
        }
        return set;
    }
}
