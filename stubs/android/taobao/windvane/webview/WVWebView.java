/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** WindVane's web view on the system kernel: the page's bridge prompts reach the registered plugins. */
public class WVWebView extends WebView implements IWVWebView {
    public WVWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (WVJsBridge.getInstance().callMethod(WVWebView.this, message)) {
                    result.confirm("");
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    @Override
    public void fireEvent(String event, String data) {
        evaluateJavascript(WVJsBridge.fireEventScript(event, data), null);
    }

    /** The page's plugins hear of it (onDestroy) before the view goes. */
    @Override
    public void destroy() {
        WVPluginManager.destroyPlugins(this);
        super.destroy();
    }
}
