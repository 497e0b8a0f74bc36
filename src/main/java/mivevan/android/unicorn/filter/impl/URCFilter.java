/*
 * Delegates request filtering to an implementation looked up through GetIt; when none is
 * registered, it passes the request unchanged to the next filter in the chain.
 */
package mivevan.android.unicorn.filter.impl;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.getit.GetIt;
import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;

public class URCFilter implements RequestFilter {
    @Override
    public WebResourceResponse doFilter(IWebView webview, WebResourceRequest request, FilterChain chain) {
        URCFilter impl = GetIt.get(URCFilter.class);
        if (impl != null) {
            return impl.doFilter(webview, request, chain);
        }
        return chain.doFilter(webview, request, chain);
    }
}
