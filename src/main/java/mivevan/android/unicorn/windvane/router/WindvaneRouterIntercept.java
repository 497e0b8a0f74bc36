package mivevan.android.unicorn.windvane.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.auto.service.AutoService;

import mivevan.android.common.utils.UriUtils;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.H5Utils;

/**
 * AutoService registers this class as a provider of the RouterIntentFilter service.
 */
@RouterConfig(sort = 11500)
@AutoService(RouterIntentFilter.class)
public class WindvaneRouterIntercept implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        try {
            Uri uri = intent.getData();
            // Only data with scheme zenvelix and host act_webview is considered. Every other intent
            // passes through untouched.
            if (uri != null && "zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())) {
                String url = intent.getStringExtra("url");
                Uri targetUri = Uri.parse(url);
                // Either query flag counts; the second is read only when the first is absent or
                // false.
                boolean isWV = UriUtils.getBooleanQueryParameter(targetUri, "_fli_use_windvane", false);
                if (!isWV) {
                    isWV = UriUtils.getBooleanQueryParameter(targetUri, "_fli_windvane", false);
                }
                if (isWV || H5Utils.isWindvaneUrl(url)) {
                    intent.setData(uri.buildUpon().authority("wv_webview").build());
                }
            }
        } catch (Throwable e) {
            // Any failure is only logged, so navigation still proceeds with the intent as it
            // stands.
            UniApi.getLogger().warn("Nav.ZenvelixNavigator", e);
        }
        return chain.proceed(context, intent);
    }
}
