package mivevan.android.common.utils;

import android.net.Uri;

/**
 * Reading flags from uri query arguments.
 */
public class UriUtils {

    /**
     * The argument as a boolean: "true" or "1" (any case) is true, any other value false, and a
     * missing argument (or an opaque uri) gives defaultValue.
     */
    public static boolean getBooleanQueryParameter(Uri uri, String key, boolean defaultValue) {
        if (uri == null || !uri.isHierarchical()) {
            return defaultValue;
        }
        String value = uri.getQueryParameter(key);
        if (value == null) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
