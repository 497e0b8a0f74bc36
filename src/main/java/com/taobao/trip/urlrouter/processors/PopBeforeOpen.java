/*
 * When the "url" extra carries the pop-before-open flag and navigation starts from an Activity,
 * that activity is finished with no transition animation before the intent is passed on. The new
 * page therefore takes its place. The chain always continues.
 */
package com.taobao.trip.urlrouter.processors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlFlagUtils;
import com.taobao.trip.urlrouter.UrlRouterManager;

import mivevan.android.uniapi.UniApi;

public class PopBeforeOpen implements RouterIntentFilter {

    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {

        if (intent.hasExtra("url")) {
            String url = intent.getStringExtra("url");
            // Non-Activity contexts ignore the flag, because there is no page to finish.
            if (!TextUtils.isEmpty(url) && UrlFlagUtils.isPopBeforeOpen(Uri.parse(url)) && context instanceof Activity) {
                UniApi.getLogger().d(UrlRouterManager.TAG, "popBeforeOpen=true, finish activity: " + ((Activity) context).getIntent().getDataString());
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }

        return chain.doFilter(context, intent);
    }
}
