/*
 * First guard on a navigation. In debuggable builds it shows a toast when an Application context
 * is used. It drops a repeat of the same link within 1000 ms by returning false without calling
 * the rest of the chain. The last link and time are static, so every instance in the process
 * shares them.
 */
package com.taobao.trip.urlrouter.processors;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.taobao.trip.common.util.Utils;
import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlRouterManager;

import mivevan.android.uniapi.UniApi;

public class FirstCheck implements RouterIntentFilter {

    private static long lastClickTime = System.currentTimeMillis();

    private static String lastUri = "";

    static boolean isFastClick(Intent intent) {
        boolean isFastClick = false;
        Uri routerUrl = intent.getData();
        if (null != routerUrl) {
            String uri = intent.getData().toString();
            // For web-container hosts the comparison key is the "url" extra. Two different web
            // pages opened in quick succession therefore are not mistaken for repeats, even when
            // their data matches.
            if (Utils.multiEquals(intent.getData().getAuthority(), "act_webview", "webview", "weex_view")) {
                uri = intent.getStringExtra("url");
            }
            long curTime = System.currentTimeMillis();
            // Example: the same key at t=1000 and t=1800 gives a gap of 800, so the second is
            // blocked; at t=2100 it passes. Time and key are updated on every call, blocked ones
            // included, so repeated taps less than a second apart keep being blocked.
            if (null != lastUri && lastUri.equals(uri) && curTime - lastClickTime < 1000) {
                UniApi.getLogger().i(UrlRouterManager.TAG, "isFastClick,uri=" + uri + ",lastClickTime:" + lastClickTime + ", curTime=" + curTime + ",timeGap=" + (curTime - lastClickTime) + " Ms");
                isFastClick = true;
            }
            lastUri = uri;
            lastClickTime = curTime;
        }
        return isFastClick;
    }

    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {

        // This only warns; navigation continues with the Application context.
        if (context instanceof Application && Utils.isDebugable(context)) {
            Toast.makeText(context, "Nav跳转时，context请使用Actitivy类型！",
                    Toast.LENGTH_LONG).show();
        }

        Uri uri = intent.getData();
        UniApi.getLogger().d(UrlRouterManager.TAG, "intent.getData(): " + uri);
        if (null != uri) {
            // Returning false ends the chain, so the repeated navigation does not happen.
            if (isFastClick(intent)) {
                return false;
            }
        }

        return chain.doFilter(context, intent);
    }

}
