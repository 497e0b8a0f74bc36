/*
 * Moves act_webview intents whose wrapped url should open with Weex to the weex_view or
 * weex_transparent host of the same data uri. It also stores "weex$" plus the page name in the
 * ActivityName extra. If the Weex SDK is not initialized yet, the WeexInitWork class is looked up
 * by name and run through the LaunchmanApi from GetIt before the redirect; a failure there is
 * logged and the redirect still happens.
 */
package com.taobao.trip.urlrouter.processors.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlFlagUtils;
import com.taobao.trip.urlrouter.UrlRouterManager;
import com.taobao.weex.WXSDKEngine;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;
import mivevan.android.uniapi.UniApi;

public class WeexIntercept implements RouterIntentFilter {
    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {

        Uri uri = intent.getData();


        if (uri != null && "zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())
            && intent.getStringExtra("url") != null) {
            String urlStr = intent.getStringExtra("url");

            Uri urlUri = Uri.parse(urlStr);

            if(UrlFlagUtils.shouldOpenWithWeex(urlUri)){
                try {
                    // Initialization runs only when WXSDKEngine reports it is not initialized, and
                    // is skipped without error when GetIt returns no LaunchmanApi.
                    if(!WXSDKEngine.isInitialized()) {
                        LaunchmanApi launchmanApi = GetIt.get(LaunchmanApi.class);
                        if (launchmanApi != null) {
                            launchmanApi.runWork(Class.forName("com.taobao.trip.weex.WeexInitWork"));
                        }
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().e(UrlRouterManager.TAG, e.getMessage(), e);
                }


                // Only the authority changes; the scheme, path, query and the "url" extra stay as
                // they were.
                Uri.Builder builder = intent.getData().buildUpon();
                if(UrlFlagUtils.isTransparent(urlUri)){
                    builder.authority("weex_transparent");
                } else {
                    builder.authority("weex_view");
                }
                intent.setData(builder.build());
                intent.putExtra("ActivityName", "weex$" + UrlFlagUtils.getPageName(urlStr));
            }
        }

        return chain.doFilter(context, intent);
    }
}
