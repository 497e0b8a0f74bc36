/*
 * Stops interception for requests that ask to bypass the cache. When forceOnline or _fli_online is
 * "true", in any letter case, the filter returns null without calling later filters, so none of
 * them answers. Otherwise the chain continues.
 */
package mivevan.android.unicorn.filter.impl;

import android.net.Uri;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;

public class ParameterValidateFilter implements RequestFilter {
    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain chain) {

        Uri uri = request.getUrl();
        String forceOnline = uri.getQueryParameter("forceOnline");
        String forceFCacheOnline = uri.getQueryParameter("_fli_online");

        // Values such as "1" or "yes" parse as false, so they do not bypass the cache.
        if((forceOnline != null && Boolean.parseBoolean(forceOnline)) || (forceFCacheOnline != null && Boolean.parseBoolean(forceFCacheOnline))){
            return null;
        }
        return chain.doFilter(view, request, chain);
    }
}
