/*
 * Opens SharedPreferences through SharedPreferencesUtils, taking the context from StaticContext,
 * under either a fixed default name or one the caller passes.
 */
package mivevan.android.appcompat;

import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import mivevan.android.context.StaticContext;

public class FSharedPreferences {
    public static SharedPreferences getDefaultSharedPreferences() {
        return SharedPreferencesUtils.getSharedPreferences(StaticContext.getContext(), "com.taobao.trip_preferences");
    }

    /**
     * str is the preferences name; the default method is this same call with a fixed name.
     */
    public static SharedPreferences getSharedPreferences(String str) {
        return SharedPreferencesUtils.getSharedPreferences(StaticContext.getContext(), str);
    }

    // Other forms in which callers ask for the preferences.
}
