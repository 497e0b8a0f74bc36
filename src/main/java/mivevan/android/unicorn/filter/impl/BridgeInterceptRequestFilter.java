/*
 * Gives the JS bridge of a TripWebview the first chance to answer a request. When the bridge
 * returns null, or the view is another IWebView type, the request continues down the chain.
 */
package mivevan.android.unicorn.filter.impl;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.webview.TripWebview;

public class BridgeInterceptRequestFilter implements RequestFilter {

    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain chain) {

        if(view instanceof TripWebview){
            WebResourceResponse bridgeResponse = ((TripWebview) view).getJsBridgeManager().shouldInterceptRequest2(view, request);
            if(bridgeResponse != null) return bridgeResponse;
        }
        return chain.doFilter(view, request, chain);

    }
}
