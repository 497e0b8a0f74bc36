/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export.internal.uc;

public class CoreFactory {
    /** Warms up the core; there is none to warm here. */
    public static void warmUp() {
    }
}
