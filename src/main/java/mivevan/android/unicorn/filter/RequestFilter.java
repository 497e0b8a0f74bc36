/*
 * One interception step: a filter returns a response to answer the request, or calls
 * chain.doFilter to let later filters try.
 */
package mivevan.android.unicorn.filter;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.interfaces.IWebView;

public interface RequestFilter {
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain chain);
}
