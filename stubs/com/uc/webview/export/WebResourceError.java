/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export;

public class WebResourceError {
    private final int errorCode;
    private final CharSequence description;

    public WebResourceError(int errorCode, CharSequence description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() { return errorCode; }
    public CharSequence getDescription() { return description; }
}
