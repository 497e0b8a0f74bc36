/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export.extension;

/** The kernel's global settings: kept in GlobalSettings. */
public class UCSettings {
    public static void setGlobalStringValue(String key, String value) { GlobalSettings.set(key, value); }
    public static void setGlobalIntValue(String key, int value) { GlobalSettings.set(key, value); }
    public static void setGlobalBoolValue(String key, boolean value) { GlobalSettings.set(key, value); }
}
