package mivevan.android.jsbridge;

import mivevan.android.unicorn.interfaces.IWebView;

/**
 * Decides whether the page in the web view may call the bridge api.
 */
public interface JsApiAuthCheck {
    boolean apiAuthCheck(IWebView iWebview, String api);
}
