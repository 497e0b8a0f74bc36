/*
 * The flag is read once, when the filter is built. For "zenvelix" links, only extras that pass
 * several tests are folded into "params": the key is not already a query key, it is not in the
 * exclusion list, and the value is non-null with text under 30 characters. The stored page_url is
 * dropped when the final URL reaches 1024 characters. Errors are logged, and the chain always
 * continues.
 */
package com.taobao.trip.urlrouter.processors;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlRouterManager;

import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Records the page's address as a "page_url" extra. For "zenvelix" links, extras are first folded
 * into a "params" query value.
 */
public class AddDebugPageUrl implements RouterIntentFilter {

    /**
     * Fixed at construction, so a config change only affects instances created afterwards.
     */
    boolean pageUrlSwitch;

    public AddDebugPageUrl() {
        pageUrlSwitch = UniApi.getConfigCenter().getBoolean("url_router", "page_url_switch_v2", false);
    }

    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {
        if (pageUrlSwitch) {
            try {
                // A null data URI makes getScheme throw; the catch below then skips page_url for
                // that navigation.
                Uri uri = intent.getData();
                if ("zenvelix".equals(uri.getScheme())) {
                    Set<String> paramsKey = uri.getQueryParameterNames();
                    Uri.Builder builder = uri.buildUpon();
                    List<String> excludedKeys = Arrays.asList("ut-map", "ActivityName", "startActivityForResult", "_fli_nav_time");
                    JSONObject jsonObject = new JSONObject();
                    Bundle extras = intent.getExtras();
                    // If the intent has no extras, getExtras gives null and this loop throws, so
                    // the catch skips page_url for that zenvelix link.
                    for (String key : extras.keySet()) {
                        if (!paramsKey.contains(key) && !excludedKeys.contains(key)) {
                            Object value = extras.get(key);
                            // Length is measured on the value's toString, so a 40-character string
                            // or a large nested value is left out.
                            if (null != value && value.toString().length() < 30) {
                                jsonObject.put(key, value);
                            }
                        }
                    }
                    // "params" is appended even when no extra qualifies, giving "params={}". An
                    // existing "params" query value gets a second entry rather than being
                    // replaced.
                    uri = builder.appendQueryParameter("params", jsonObject.toJSONString()).build();
                }
                String pageUrl = uri.toString();
                if (pageUrl.length() < 1024) {
                    intent.putExtra("page_url", pageUrl.replace("zenvelix:", "page:"));
                }
            } catch (Exception e) {
                UniApi.getLogger().exception(UrlRouterManager.TAG, e);
            }
        }
        return chain.doFilter(context, intent);
    }
}
