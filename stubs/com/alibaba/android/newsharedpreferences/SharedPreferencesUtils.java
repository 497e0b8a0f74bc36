/* Stand-in for the faster SharedPreferences library (com.alibaba.android.newsharedpreferences): hands on to the platform's. */
package com.alibaba.android.newsharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
