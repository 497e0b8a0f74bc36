/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.extra.uc.prefetch;

import java.util.Comparator;
import java.util.Map;

/** A document request to fetch ahead of the web view; the comparator (none: equal strings) matches its url. */
public class ResourceRequest {
    public final String url;
    public final Map<String, String> headers;
    public final String method;
    public final Comparator<String> urlComparator;

    public ResourceRequest(String url, Map<String, String> headers, String method, Comparator<String> urlComparator) {
        this.url = url;
        this.headers = headers;
        this.method = method;
        this.urlComparator = urlComparator;
    }
}
