/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() { handler.proceed(); }
    public void cancel() { handler.cancel(); }
}
