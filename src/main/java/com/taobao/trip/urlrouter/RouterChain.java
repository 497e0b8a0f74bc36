/*
 * Runs RouterIntentFilter steps in order using a shared cursor. Each doFilter call passes the
 * intent to the next filter, which continues by calling doFilter again or stops by returning
 * false. An exhausted list yields true. The cursor is never reset, so an instance runs its filters
 * only once.
 */
package com.taobao.trip.urlrouter;

import android.content.Context;
import android.content.Intent;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class RouterChain {

    private int filterIndex = 0;

    private List<RouterIntentFilter> filters = new ArrayList<>();

    private long lastFilterTime = 0;

    public void addFilter(RouterIntentFilter filter) {
        filters.add(filter);
    }

    public boolean doFilter(Context context, Intent intent) {
        if (filterIndex < filters.size()) {
            // Logs how long the previous filter ran before it passed the intent on; for example, a
            // filter entered at 100 ms that calls back at 130 ms logs 30.
            if (filterIndex > 0) {
                UniApi.getLogger().d(UrlRouterManager.TAG, String.format("doFilter: %s, realTime: %d", filters.get(filterIndex - 1).getClass().getSimpleName(), System.currentTimeMillis() - lastFilterTime));
            }
            lastFilterTime = System.currentTimeMillis();
            return filters.get(filterIndex++).filter(context, intent, this);
        }
        if (lastFilterTime > 0 && filters.size() > 0) {
            UniApi.getLogger().d(UrlRouterManager.TAG, String.format("doFilter: %s, realTime: %d", filters.get(filters.size() - 1).getClass().getSimpleName(), System.currentTimeMillis() - lastFilterTime));
        }
        return true;

    }
}
