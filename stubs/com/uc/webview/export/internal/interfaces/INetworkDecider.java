/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export.internal.interfaces;

public interface INetworkDecider {
    int chooseNetwork(String url);
}
