/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

/** Keeps the AR detectors by name; the system core runs no AR session. */
public class ARManager {
    private static final ARManager INSTANCE = new ARManager();
    private final Map<String, String> detectors = new HashMap<>();

    public static ARManager getInstance() {
        return INSTANCE;
    }

    public void registerARDetector(String name, String className) {
        detectors.put(name, className);
    }
}
