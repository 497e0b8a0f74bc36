/*
 * Blocks URLs that the TripWebview's request interceptor selects by answering them with an empty
 * body, an empty MIME type and no encoding. Views without an interceptor, and URLs it declines,
 * continue down the chain.
 */
package mivevan.android.unicorn.filter.impl;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.webview.TripWebview;

import java.io.ByteArrayInputStream;

public class CustomFilter implements RequestFilter {
    @Override
    public WebResourceResponse doFilter(IWebView webView, WebResourceRequest webResourceRequest, FilterChain filterChain) {

        if(webView instanceof TripWebview && ((TripWebview) webView).getRequestIntercept() != null && ((TripWebview) webView).getRequestIntercept().shouldInterceptRequest(webResourceRequest.getUrl().toString())){

            // The page receives a response with no content in place of the real resource, and
            // later filters are skipped.
            ByteArrayInputStream inputStream = new ByteArrayInputStream("".getBytes());
            return new WebResourceResponse("", null, inputStream);
        }
        return filterChain.doFilter(webView, webResourceRequest, filterChain);
    }
}
