/*
 * Hands an act_webview intent whose wrapped "url" is a mini-app url to Triver.openApp, with an
 * empty Bundle. If that call reports the app started, filter returns false and the rest of the
 * chain never sees the intent; otherwise routing goes on unchanged.
 */
package com.taobao.trip.urlrouter.processors.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.triver.Triver;
import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlFlagUtils;

public class MiniAppIntercept implements RouterIntentFilter {
    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {

        Uri uri = intent.getData();

        if(uri != null
            && "zenvelix".equals(uri.getScheme())
            && "act_webview".equals(uri.getHost())
            && intent.getStringExtra("url") != null){
            Uri uriFrom = Uri.parse(intent.getStringExtra("url"));

            if(UrlFlagUtils.isMiniAppUri(uriFrom)){
                boolean isStart= Triver.openApp(context, uriFrom, new Bundle());
                if(isStart){
                    return false;
                }
            }
        }
        return chain.doFilter(context, intent);
    }
}
