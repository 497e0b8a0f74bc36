/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export;

public class Build {
    /** No UC core is loaded: the pages run in the system WebView. */
    public static final String CORE_VERSION = "system";
}
