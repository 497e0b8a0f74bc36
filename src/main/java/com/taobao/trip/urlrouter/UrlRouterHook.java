package com.taobao.trip.urlrouter;

import android.content.Context;
import android.content.Intent;

/**
 * Receives each routed intent. It returns nothing, so it cannot veto the route through its result.
 */
public interface UrlRouterHook {

    /**
     * 拦截url路由
     * @param context 启动activity的Context
     * @param intent 路由的Intent
     */
    void onRouteIntent(Context context, Intent intent);
}
