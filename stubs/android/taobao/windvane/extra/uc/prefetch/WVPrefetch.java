/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.extra.uc.prefetch;

import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.Map;

/**
 * The SDK's document prefetch: the page a WindVane web view is asked to load is fetched at once (through the
 * SSR service or the network SDK) while the core starts, and the core's own request for it is answered from
 * that fetch, once.
 */
public class WVPrefetch {
    private static PrefetchRequestImpl current;

    public static synchronized void prefetch(String url, Map<String, String> headers) {
        current = new PrefetchRequestImpl();
        current.prefetch(new ResourceRequest(url, headers, "GET", null));
    }

    public static WebResourceResponse intercept(WebView view, String url) {
        PrefetchRequestImpl request;
        synchronized (WVPrefetch.class) {
            request = current;
        }
        return request != null && url != null && request.isPrefetchedUrl(url) ? request.shouldInterceptRequest(view, url) : null;
    }
}
