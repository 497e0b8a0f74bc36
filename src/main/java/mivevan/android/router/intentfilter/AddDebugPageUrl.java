/*
 * When the "page_url_switch_v2" config flag is on, this filter records the navigation target as a
 * "page_url" extra on the intent, and it always continues the chain. For zenvelix URIs it first
 * folds short intent extras into a JSON "params" query parameter on a copy of the URI, leaving the
 * intent's own data untouched. Any exception is logged, and the only effect is that the extra is
 * not added.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.router.ZenvelixNavigatorImpl;
import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@AutoService(RouterIntentFilter.class)
@RouterConfig(sort = 15000)
public class AddDebugPageUrl implements RouterIntentFilter {
    /**
     * The flag is read from the config center once, when the filter is constructed, so later
     * config changes do not affect an existing instance.
     */
    boolean pageUrlSwitch = UniApi.getConfigCenter().getBoolean("url_router", "page_url_switch_v2", false);

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        if (pageUrlSwitch) {
            try {
                // A null data URI makes getScheme throw, and null extras make keySet throw. Both
                // end in the catch below, so no page_url is added.
                Uri uri = intent.getData();
                // for zenvelix urls, short extras not already in the query are appended as a "params" json
                if ("zenvelix".equals(uri.getScheme())){
                    Set<String> queryParams = uri.getQueryParameterNames();
                    Uri.Builder builder = uri.buildUpon();
                    List<String> reservedParams = Arrays.asList("ut-map", "ActivityName", "startActivityForResult", "_fli_nav_time");
                    JSONObject intentParams = new JSONObject();
                    Bundle bundle = intent.getExtras();
                    for (String key : bundle.keySet()) {
                        if (!queryParams.contains(key) && !reservedParams.contains(key)) {
                            Object value = bundle.get(key);
                            if (value != null) {
                                String strValue = value.toString();
                                if (strValue.length() < 30) {
                                    intentParams.put(key, value);
                                }
                            }
                        }
                    }
                    // The parameter is appended even when the object is empty. Uri.Builder
                    // percent-encodes the braces, so the example URI ends in params=%7B%7D.
                    builder.appendQueryParameter("params", intentParams.toJSONString());
                    uri = builder.build();
                }
                String pageUrl = uri.toString();
                // Only URLs under 1024 characters get a "page_url" extra. The replace rewrites
                // every "zenvelix:" in the string, not only the scheme.
                if (pageUrl.length() < 1024) {
                    intent.putExtra("page_url", pageUrl.replace("zenvelix:", "page:"));
                }
            } catch (Exception e) {
                UniApi.getLogger().logException(ZenvelixNavigatorImpl.TAG, e);
            }
        }
        return chain.proceed(context, intent);
    }
}
