/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.ValueCallback;

/** A web view that WindVane plugins talk to. */
public interface IWVWebView {
    Context getContext();

    String getUrl();

    void loadUrl(String url);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    void fireEvent(String event, String data);
}
