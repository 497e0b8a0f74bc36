package mivevan.android.common.utils;

import android.net.Uri;

/**
 * Query-parameter helpers for the _fli_ flags of page URLs.
 */
public class UriUtils {

    /**
     * "false" and "0" (in any case) read as false, any other value as true; an absent parameter, or
     * a URI without a query, gives the default.
     */
    public static boolean getBooleanQueryParameter(Uri uri, String key, boolean defaultValue) {
        try {
            return uri.getBooleanQueryParameter(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanParameter(Uri uri, String key, boolean defaultValue) {
        return getBooleanQueryParameter(uri, key, defaultValue);
    }

    /**
     * The URI with every value of the parameter removed; the other parameters keep their order.
     */
    public static Uri removeQueryParameter(Uri uri, String key) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals(key)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build();
    }
}
