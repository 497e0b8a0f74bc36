/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export.extension;

public interface IRunningCoreInfo {
    String coreVersion();
}
