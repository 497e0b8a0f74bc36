/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

/** The answer channel of one bridge call: success and error go back to the page's callbacks. */
public class WVCallBackContext {
    private final IWVWebView webView;
    private final String token;
    private final String objectName;
    private final String methodName;

    public WVCallBackContext(IWVWebView webView, String token, String objectName, String methodName) {
        this.webView = webView;
        this.token = token;
        this.objectName = objectName;
        this.methodName = methodName;
    }

    public IWVWebView getWebview() {
        return webView;
    }

    public void success() {
        success(new WVResult(WVResult.SUCCESS));
    }

    public void success(WVResult result) {
        result.setSuccess();
        send("onSuccess", result.toJsonString());
    }

    public void success(String data) {
        send("onSuccess", data);
    }

    public void error() {
        error(new WVResult());
    }

    public void error(WVResult result) {
        send("onFailure", result.toJsonString());
    }

    public void error(String data) {
        send("onFailure", data);
    }

    public void fireEvent(String event, String data) {
        if (webView != null) webView.fireEvent(event, data);
    }

    private void send(String function, String data) {
        if (webView != null) {
            webView.evaluateJavascript(WVJsBridge.callbackScript(function, token, data == null ? "{}" : data), null);
        }
    }
}
