/*
 * JavaScript bridge whose single method checks an action/params pair from the page and hands it to
 * TripWebview.switchMessage, logging failures instead of throwing them back into the page.
 */
package mivevan.android.unicorn.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.unicorn.util.LogHelper;

public class TripJsContext {

    private TripWebview webView = null;

    public TripJsContext(TripWebview webView) {
        this.webView = webView;
    }

    /**
     * Both annotations are present so the method can be called whether the Android or the UC
     * WebView exposes this object.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void alitripNativeCall(String action, String params) {
        if (TextUtils.isEmpty(action)) {
            LogHelper.error("alitripNativeCall", "action == null");
            return;
        }
        // A literal "undefined" is reported with the page URL but, being non-empty, is still
        // forwarded unchanged rather than replaced with "{}".
        if ("undefined".equals(params)) {
            AppMonitor.Alarm.commitFail("h5container", "invalid_base_url_new", webView.getUrl(), "0", "");
        }
        if (TextUtils.isEmpty(params)) {
            params = "{}";
        }

        try {
            LogHelper.debugFormat("alitripNativeCall", "%s?params=%s", action, params);
            webView.switchMessage(action, params);
        } catch (Throwable e) {
            LogHelper.errorWithThrowable("alitripNativeCall", e.getMessage(), e);
        }
    }

}
