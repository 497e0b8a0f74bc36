/*
 * Redirects Flutter pages to the Flutter container hosts. If UrlFlagUtils calls the intent a
 * Flutter intent, the data authority becomes flutter_transparent or flutter_view, and the same uri
 * is copied into the "url" extra. An act_webview intent whose "url" extra is a Flutter url has
 * only its data authority switched. Either way the intent then continues down the chain.
 */
package com.taobao.trip.urlrouter.processors.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlFlagUtils;

public class FlutterIntercept implements RouterIntentFilter {
    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {

        Uri uri = intent.getData();

        if(UrlFlagUtils.isFlutterIntent(intent)){
            Uri.Builder builder = uri.buildUpon();
            // Here transparency can come from the uri or from the _fli_background_transparent
            // extra; the act_webview branch below checks only the wrapped url.
            if(UrlFlagUtils.isTransparent(uri)||intent.getBooleanExtra("_fli_background_transparent",false)) {
                builder.authority("flutter_transparent");
            } else {
                builder.authority("flutter_view");
            }
            intent.setData(builder.build());
            intent.putExtra("url",builder.toString());
        }else if(uri != null&& "zenvelix".equals(uri.getScheme())
            && "act_webview".equals(uri.getHost()) && intent.getStringExtra("url") != null){
            Uri uriFrom = Uri.parse(intent.getStringExtra("url"));

            if(UrlFlagUtils.isFlutterUri(uriFrom)){
                Uri.Builder builder = uri.buildUpon();
                if(UrlFlagUtils.isTransparent(uriFrom)) {
                    builder.authority("flutter_transparent");
                } else {
                    builder.authority("flutter_view");
                }
                intent.setData(builder.build());
            }
        }

        return chain.doFilter(context, intent);
    }
}
