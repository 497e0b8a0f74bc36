/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.jsbridge;

import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The bridge: a page calls a plugin with a prompt message "hybrid://Plugin:callbackId/action?params"
 * (what the page's WindVane.call script sends); the plugin's answer goes back to
 * window.WindVane.onSuccess/onFailure.
 */
public class WVJsBridge {
    public static final String SCHEME = "hybrid://";
    private static final WVJsBridge INSTANCE = new WVJsBridge();
    private boolean initialized;

    public static WVJsBridge getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInit() {
        return initialized;
    }

    /** Handles one bridge message; false when the message is no bridge call. */
    public boolean callMethod(IWVWebView webView, String message) {
        if (message == null || !message.startsWith(SCHEME)) {
            return false;
        }
        String rest = message.substring(SCHEME.length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return false;
        }
        String target = rest.substring(0, slash);
        String pathAndQuery = rest.substring(slash + 1);
        int colon = target.indexOf(':');
        String objectName = colon < 0 ? target : target.substring(0, colon);
        String token = colon < 0 ? "" : target.substring(colon + 1);
        int q = pathAndQuery.indexOf('?');
        String method = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        String params = q < 0 ? "{}" : Uri.decode(pathAndQuery.substring(q + 1));
        if (TextUtils.isEmpty(params)) {
            params = "{}";
        }
        WVCallBackContext callback = new WVCallBackContext(webView, token, objectName, method);
        WVApiPlugin plugin = WVPluginManager.createPlugin(objectName, webView);
        if (plugin == null) {
            callback.error(WVResult.NO_METHOD);
            return true;
        }
        if (!plugin.execute(method, params, callback)) {
            callback.error(WVResult.NO_METHOD);
        }
        return true;
    }

    static String callbackScript(String function, String token, String data) {
        return "javascript:window.WindVane&&window.WindVane." + function + "(" + JSONObject.quote(token) + "," + JSONObject.quote(data) + ");";
    }

    public static String fireEventScript(String event, String data) {
        return "javascript:window.WindVane&&window.WindVane.fireEvent(" + JSONObject.quote(event) + ","
                + JSONObject.quote(data == null ? "{}" : data) + ");";
    }
}
