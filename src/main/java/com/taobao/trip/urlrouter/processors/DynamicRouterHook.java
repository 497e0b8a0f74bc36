/*
 * Gives the hook held by UrlRouterManager, when one is set, a chance to change the intent in
 * place, and logs the resulting data string. The intent is then always passed on; with no hook it
 * is forwarded untouched.
 */
package com.taobao.trip.urlrouter.processors;

import android.content.Context;
import android.content.Intent;

import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlRouterManager;

import mivevan.android.uniapi.UniApi;

public class DynamicRouterHook implements RouterIntentFilter {

    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {
        if (UrlRouterManager.getUrlRouterHook() != null) {
            UrlRouterManager.getUrlRouterHook().hook(context, intent);
            UniApi.getLogger().d(UrlRouterManager.TAG, "mUrlRouterHook 后的intent.getData(): " + intent.getDataString());
        }
        return chain.doFilter(context, intent);
    }
}
