/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export;

import android.webkit.ValueCallback;

/** The kernel's cookie store: the platform CookieManager. */
public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private android.webkit.CookieManager platform() {
        return android.webkit.CookieManager.getInstance();
    }

    public String getCookie(String url) { return platform().getCookie(url); }
    public void setCookie(String url, String value) { platform().setCookie(url, value); }
    public void setAcceptCookie(boolean accept) { platform().setAcceptCookie(accept); }
    public void removeSessionCookies(ValueCallback<Boolean> callback) { platform().removeSessionCookies(callback); }
    public void removeAllCookies(ValueCallback<Boolean> callback) { platform().removeAllCookies(callback); }
    public void flush() { platform().flush(); }
}
