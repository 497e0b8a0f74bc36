/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** A resource request of the page, as the platform WebView hands it over. */
public class WebResourceRequest {
    private final Uri url;
    private final boolean forMainFrame;
    private final boolean gesture;
    private final String method;
    private final Map<String, String> headers;

    public WebResourceRequest(android.webkit.WebResourceRequest request) {
        this(request.getUrl(), request.isForMainFrame(), request.hasGesture(), request.getMethod(),
                request.getRequestHeaders());
    }

    public WebResourceRequest(String url, Map<String, String> headers) {
        this(Uri.parse(url), false, false, "GET", headers);
    }

    public WebResourceRequest(Uri url, boolean forMainFrame, boolean gesture, String method, Map<String, String> headers) {
        this.url = url;
        this.forMainFrame = forMainFrame;
        this.gesture = gesture;
        this.method = method;
        this.headers = headers == null ? new HashMap<String, String>() : headers;
    }

    public Uri getUrl() { return url; }
    public boolean isForMainFrame() { return forMainFrame; }
    public boolean hasGesture() { return gesture; }
    public String getMethod() { return method; }
    public Map<String, String> getRequestHeaders() { return headers; }
}
