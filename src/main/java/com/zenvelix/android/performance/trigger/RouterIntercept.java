/*
 * Router filter that, for every intent with a data URI, reports a "page" trigger event to
 * PerformanceKit and then passes the intent on. The event name is taken from the URI path for http
 * and https links. For the act_webview host it is the path of the "url" extra, or of the URI
 * itself when that extra is absent. Otherwise the event name is the host. All query parameters
 * become the event body. Errors are logged and never stop navigation.
 */
package com.zenvelix.android.performance.trigger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvelix.android.performancev2.PerformanceKit;
import com.google.auto.service.AutoService;
import com.taobao.trip.common.util.Utils;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * AutoService generates the service registration for RouterIntentFilter, so the router discovers
 * this class without explicit wiring.
 */
@RouterConfig(
        sort = 19000
)
@AutoService(RouterIntentFilter.class)
public class RouterIntercept implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        if (null != intent && null != intent.getData()) {
            try {
                Uri uri = intent.getData();
                String eventName;
                if (Utils.multiEquals(uri.getScheme(), "http", "https")) {
                    eventName = uri.getPath();
                } else if (Utils.multiEquals(uri.getHost(), "act_webview")) {
                    if (intent.hasExtra("url")) {
                        uri = Uri.parse(intent.getStringExtra("url"));
                    }
                    eventName = uri.getPath();
                } else {
                    eventName = uri.getHost();
                }
                // Names are read from the final uri, so for act_webview with a url extra the
                // parameters come from the embedded page URL; a repeated key keeps only its first
                // value.
                Set<String> keys = uri.getQueryParameterNames();
                Map<String, Object> parameter = new HashMap<>();
                for (String key : keys) {
                    parameter.put(key, uri.getQueryParameter(key));
                }
                PerformanceKit instance = PerformanceKit.getInstance();
                if (instance != null) {
                    instance.onTriggerEvent("page", eventName, parameter);
                }
            } catch (Exception e) {
                UniApi.getLogger().e(RouterIntercept.class.getSimpleName(), e.getMessage(), e);
            }
        }
        // Reached on every path, including after an exception, so the chain always continues.
        return chain.proceed(context, intent);
    }
}
