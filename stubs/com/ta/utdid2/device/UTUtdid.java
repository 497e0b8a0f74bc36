// Stand-in for com.ta.utdid2.device.UTUtdid (outside device-id SDK): makes the device id of this
// install once (24 URL-safe base64 characters of random bytes) and keeps it in SharedPreferences.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTUtdid {
    private static final String PREFS = "utdid";
    private static final String KEY = "utdid";
    private static UTUtdid instance;
    private final Context context;

    private UTUtdid(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UTUtdid instance(Context context) {
        if (instance == null) {
            instance = new UTUtdid(context);
        }
        return instance;
    }

    public synchronized String getValue() {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String utdid = preferences.getString(KEY, null);
        if (utdid == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            utdid = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
            preferences.edit().putString(KEY, utdid).apply();
        }
        return utdid;
    }
}
