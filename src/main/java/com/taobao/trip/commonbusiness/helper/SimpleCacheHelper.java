/*
 * Keeps small string values in one private SharedPreferences file and mirrors them in a static
 * in-memory map. getString returns a key from the map when it is there; otherwise it reads the
 * file, stores the result in the map and returns it. saveString writes synchronously with commit
 * and then updates the map, so later reads of that key in this process come from memory.
 */
package com.taobao.trip.commonbusiness.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * Trip保存数据公用类，基于SharedPreferences实现，降级和小数据量的保存时使用
 */
public class SimpleCacheHelper {
    /**
     * getString returns this only when opening or reading the preferences throws, so callers can
     * tell a failure apart from a missing key, which yields "".
     */
    public static final String CACHE_EXCEPTION = "cacheException";
    private static final String TAG = "SimpleCacheHelper";
    private static final String CACHE_FILE_NAME = "commbiz";
    /**
     * Missing keys are stored here as "" too, so after the first read a key is not read from the
     * file again in this process, even if another process has changed it.
     */
    private static final HashMap<String, String> mCaches = new HashMap<String, String>();
    /********************************************
     * 以下各个字段对应不同功能点的数据保存key
     **********************************************/
    public static final String KEY_SHOW_CITY_FLIGHT_GUIDE = "showCityFlightGuide";

    public static String getString(Context context, String key) {
        String cache = getMemCache(key);
        if (cache != null) return cache;

        if (context == null) {
            context = StaticContext.getApplication();
        }
        try {
            SharedPreferences sp;
            if (Build.VERSION.SDK_INT >= 11) {
                sp = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            } else {
                sp = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
            }
            cache = sp.getString(key, "");
            mCaches.put(key, cache);
            return cache;
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
        return CACHE_EXCEPTION;
    }

    // getSharedPreferences返回实例时会做IO操作，或者commit会同步提交，可能会导致卡顿
    @SuppressLint("NewApi")
    public static void saveString(final Context context, final String key, final String value) {
        // Empty or null values return without writing, so this method can't store an empty value
        // over an existing one.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        Context contextTemp = context;

        if (contextTemp == null) {
            contextTemp = StaticContext.getApplication();
        }
        try {
            SharedPreferences sp;
            if (Build.VERSION.SDK_INT >= 11) {
                sp = contextTemp.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            } else {
                sp = contextTemp.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
            }
            sp.edit().putString(key, value).commit();
            // The map is updated once commit returns, whatever its boolean result; if anything
            // before it throws, the map keeps its old entry.
            mCaches.put(key, value);
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
    }

    private static String getMemCache(String key) {
        if (mCaches != null) {
            return mCaches.get(key);
        }
        return null;
    }
}
