/*
 * Reads system properties through native methods in the "smart_utils" library, which the static
 * block loads when the class is initialised. Each public getter first checks the key length
 * against PROP_NAME_MAX. A key that is too long throws in debug builds, while other builds log an
 * error and still do the native lookup.
 */
package com.taobao.trip.common.util;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.uniapi.UniApi;

public class SystemProperties {

    static {
        // If the library cannot be loaded, this throws UnsatisfiedLinkError during class
        // initialisation, so the first use of any method fails.
        System.loadLibrary("smart_utils");
    }

    /**
     * A key of 32 or more characters is reported; exactly 31 passes.
     */
    public static final int PROP_NAME_MAX = 31;

    public static String get(String key) {
        if (key.length() > PROP_NAME_MAX) {
            reportKeyTooLong();
        }
        return native_get(key);
    }

    public static boolean getBoolean(String key, boolean def) {
        if (key.length() > PROP_NAME_MAX) {
            reportKeyTooLong();
        }
        return native_get_boolean(key, def);
    }

    public static int getInt(String key, int def) {
        if (key.length() > PROP_NAME_MAX) {
            reportKeyTooLong();
        }
        return native_get_int(key, def);
    }

    public static long getLong(String key, long def) {
        if (key.length() > PROP_NAME_MAX) {
            reportKeyTooLong();
        }
        return native_get_long(key, def);
    }

    public static String get(String key, String def) {
        if (key.length() > PROP_NAME_MAX) {
            reportKeyTooLong();
        }
        return native_get(key, def);
    }

    // Throws in debug environments, otherwise only logs an error.
    private static void reportKeyTooLong() {
        if (EnvironUtils.isDebug()) {
            throw new IllegalArgumentException("key.length > " + PROP_NAME_MAX);
        }
        UniApi.getLogger().e("SystemProperties", "key.length > " + PROP_NAME_MAX);
    }

    private static native String native_get(String key);

    private static native String native_get(String key, String def);

    private static native int native_get_int(String key, int def);

    private static native long native_get_long(String key, long def);

    private static native boolean native_get_boolean(String key, boolean def);

}
