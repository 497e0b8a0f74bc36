/*
 * Runs request filters in the order they were added. Each call hands the request to the next
 * filter, which either answers it or calls back into the chain. Once every filter has been used,
 * the chain returns null.
 */
package mivevan.android.unicorn.filter;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.interfaces.IWebView;

import java.util.ArrayList;
import java.util.List;

public class FilterChain implements RequestFilter {

    /**
     * The index advances on every call and is never reset, so one chain instance walks its filters
     * only once.
     */
    private int index = 0;
    private List<RequestFilter> filters = new ArrayList<>();

    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain chain) {
        if(index < filters.size()){
            RequestFilter nextFilter = filters.get(index++);
            return  nextFilter.doFilter(view, request, chain);
        }
        return null;
    }

    public void addFilter(RequestFilter requestFilter){
        filters.add(requestFilter);
    }
}
