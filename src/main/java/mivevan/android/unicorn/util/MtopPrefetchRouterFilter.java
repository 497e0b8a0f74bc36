package mivevan.android.unicorn.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.auto.service.AutoService;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;

/**
 * 跳转 zenvelix://act_webview 时，提前预取目标 url 的 mtop 数据
 */
@RouterConfig(sort = 11300)
@AutoService(RouterIntentFilter.class)
public class MtopPrefetchRouterFilter implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain routerChain) {
        Uri data = intent.getData();
        // Scheme and host must both match exactly; a null data Uri or any other link skips the
        // prefetch.
        if (data != null && "zenvelix".equals(data.getScheme()) && "act_webview".equals(data.getHost())) {
            H5Utils.prefetchMtop(intent.getStringExtra("url"), context);
        }
        return routerChain.proceed(context, intent);
    }
}
