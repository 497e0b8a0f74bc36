/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.webkit.ValueCallback;

import android.taobao.windvane.extra.uc.prefetch.WVPrefetch;

import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.util.Map;

/** WindVane's web view on the kernel stand-in: its chrome client hands bridge prompts to WVJsBridge. */
public class WVUCWebView extends WebView implements IWVWebView {
    private WVUIModel wvUIModel;

    public WVUCWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(new WVUCWebChromeClient());
        setWebViewClient(new WebViewClient());
    }

    /** The page is fetched ahead (WVPrefetch) while the core starts loading it. */
    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        if (isNeedCookie(url)) {
            WVPrefetch.prefetch(url, headers);
        }
        if (headers == null) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, headers);
        }
    }

    @Override
    protected WebResourceResponse interceptRequest(String url) {
        return WVPrefetch.intercept(this, url);
    }

    /** The loading view over the page; WVUCWebChromeClient hides it when the page has loaded. */
    public WVUIModel getWvUIModel() {
        if (wvUIModel == null) {
            wvUIModel = new WVUIModel(this);
        }
        return wvUIModel;
    }

    /** No U4 core ships here: the system core serves. */
    public static void initUCCore(Context context) {
    }

    public static void initUCCore() {
    }

    public static boolean isNeedCookie(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
    }

    @Override
    public void fireEvent(String event, String data) {
        evaluateJavascript(WVJsBridge.fireEventScript(event, data), null);
    }

    /** Goes back in the page history; false when there is none. */
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** The page's plugins hear of it (onDestroy) before the core goes. */
    @Override
    public void destroy() {
        WVPluginManager.destroyPlugins(this);
        super.destroy();
    }
}
