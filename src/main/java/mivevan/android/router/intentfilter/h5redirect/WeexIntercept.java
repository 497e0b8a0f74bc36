/*
 * Sends act_webview intents whose "url" extra is a Weex URL to the Weex container. The authority
 * becomes weex_transparent when the URL asks for a transparent background, else weex_view, and
 * "ActivityName" is set to "weex$" plus the page name. Before that, if the Weex engine is not
 * initialized, an init class is loaded by name and passed to LaunchmanApi.setLaunchClasses.
 */
package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.auto.service.AutoService;
import com.taobao.weex.WXSDKEngine;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;
import mivevan.android.router.ZenvelixNavigatorImpl;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

@RouterConfig(sort = 10000)
@AutoService(RouterIntentFilter.class)
public class WeexIntercept implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context from, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        if (uri != null && "zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())
                && intent.getStringExtra("url") != null) {
            String weexHref = intent.getStringExtra("url");
            Uri dst = Uri.parse(weexHref);
            if (UrlFlagUtils.isWeexUrl(dst)) {

                try {
                    // A missing LaunchmanApi or a failed class load is logged and routing still
                    // continues, so the data rewrite below happens in every matching case.
                    if (!WXSDKEngine.isInitialized()) {
                        LaunchmanApi launchmanApi = GetIt.getInstance(LaunchmanApi.class);
                        if (launchmanApi != null) {
                            Class clazz = Class.forName("com.taobao.trip.weex.WeexInitWork");
                            launchmanApi.setLaunchClasses(clazz);
                        }
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().e(ZenvelixNavigatorImpl.TAG, e.getMessage(), e);
                }

                // Only the authority changes; the scheme, path and query of the data stay the
                // same.
                Uri.Builder builder = uri.buildUpon();
                intent.setData((UrlFlagUtils.isBackgroundTransparent(dst) ?
                        builder.authority("weex_transparent") :
                        builder.authority("weex_view")
                ).build());
                intent.putExtra("ActivityName", "weex$" + UrlFlagUtils.getPageName(weexHref));
            }
        }
        return chain.proceed(from, intent);
    }
}
