/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The kernel's global settings, kept in memory. */
public class GlobalSettings {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static void set(String key, Object value) {
        if (key != null && value != null) VALUES.put(key, value);
    }

    public static Object get(String key) {
        return VALUES.get(key);
    }
}
