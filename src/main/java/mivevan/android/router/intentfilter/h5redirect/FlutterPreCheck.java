/*
 * Acts as a router chain filter. For an intent whose URI authority is flutter_view or
 * flutter_transparent and whose path is non-empty, it marks the intent with un_flutter = true and
 * stores the path as flutter_path. The intent is then always handed on to the next filter.
 */
package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.auto.service.AutoService;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

/**
 * Registered as a RouterIntentFilter service through AutoService, with the routing attributes
 * given in RouterConfig.
 */
@RouterConfig(virtual = true, sort = 1400)
@AutoService(RouterIntentFilter.class)
public class FlutterPreCheck implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        /**
         * 如果支持 flutter 路由注入，给 flutter 打标
         * */
        try {
            // When the intent has no data, getAuthority throws a NullPointerException; the catch
            // below logs it at debug level and the chain still proceeds.
            Uri uri = intent.getData();
            if (StringUtils.equalsAny(uri.getAuthority(), "flutter_view", "flutter_transparent")) {
                String flutterPath = uri.getPath();
                if (!TextUtils.isEmpty(flutterPath)) {
                    // An existing un_flutter extra, even one set to false, is left unchanged,
                    // whereas flutter_path is always overwritten.
                    if (!intent.hasExtra("un_flutter")) {
                        intent.putExtra("un_flutter", true);
                    }
                    intent.putExtra("flutter_path", flutterPath);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().d("Nav.ZenvelixNavigator", e.getMessage(), e);
        }

        // This filter never stops routing: it always returns the result of the rest of the chain.
        return chain.proceed(context, intent);
    }
}
