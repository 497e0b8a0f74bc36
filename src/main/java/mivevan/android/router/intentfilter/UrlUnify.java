/*
 * Turns a container intent into a direct native route. The data must be act_webview, weex_view or
 * flutter_view with a "url" extra. If that URL has unify enabled, is not flagged for Weex or
 * WebView and is not blacklisted, the filter checks whether this app has an activity for the URL
 * itself. On a match, the URL becomes the intent data, its query parameters are copied into extras
 * and "_fli_isurl" is set. Otherwise some listed hosts get one retry under a production host.
 * Errors are logged, and the chain always proceeds.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.router.ZenvelixNavigatorImpl;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.router.utils.UrlRouterUtils;
import mivevan.android.uniapi.UniApi;

@RouterConfig(sort = 5000)
@AutoService(RouterIntentFilter.class)
public class UrlUnify implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context from, Intent intent, RouterChain chain) {
        Uri data = intent.getData();
        if (data != null && StringUtils.equalsAny(data.getScheme(), "zenvelix") && StringUtils.equalsAny(data.getHost(),
                "act_webview",
                "weex_view", "flutter_view")
                && intent.hasExtra("url")) {
            try {
                String urlString = intent.getStringExtra("url");
                UniApi.getLogger().d(ZenvelixNavigatorImpl.TAG, "url: " + urlString);
                Uri uri = Uri.parse(urlString);
                boolean isOpenWeex = UrlFlagUtils.isWeexFlag(uri);
                boolean isOpenWebView = UrlFlagUtils.isWebViewFlag(uri);
                boolean isUnify = UrlFlagUtils.isUnifyEnabled(uri);
                if (!isOpenWeex && !isOpenWebView && isUnify && !UrlFlagUtils.isUnifyBlacklisted(uri.toString())) {
                    // The copy is restricted to this app's package, so the lookup only finds own
                    // activities, and the real intent stays untouched until a match.
                    Intent tmpIntent = new Intent(intent);
                    tmpIntent.setData(uri);
                    tmpIntent.setPackage(StaticContext.getApplication().getPackageName());
                    if (UrlRouterUtils.findOwnActivityInfo(from, tmpIntent, 0) != null) {
                        // 判断是否是自家页面，并且非webview
                        intent.putExtra("_fli_isurl", true);
                        // Each query parameter not ignored by UrlFlagUtils becomes a string extra;
                        // for a repeated name, only its first value is copied.
                        for (String name : uri.getQueryParameterNames()) {
                            if (!UrlFlagUtils.isIgnoredParam(name)) {
                                intent.putExtra(name, uri.getQueryParameter(name));
                            }
                        }
                        intent.setData(uri);
                        UniApi.getLogger().d(ZenvelixNavigatorImpl.TAG, "UrlUnify setData: " + uri.toString());
                    } else {
                        // The test hosts are only considered in debuggable builds; the production
                        // market host is considered in any build.
                        if ((EnvironUtils.isDebuggable() && StringUtils.equalsAny(uri.getHost(),
                                "market.wapa.taobao.com",
                                "market.waptest.taobao.com",
                                "h5.wapa.taobao.com",
                                "h5.waptest.taobao.com"
                        )) || "market.m.taobao.com".equals(uri.getHost())) {
                            // Hosts starting with "market" map to the market production host, and
                            // all others to the h5 production host. Only the authority changes, so
                            // path and query remain, and tmpIntent keeps its package restriction
                            // for the second lookup.
                            String host = uri.getHost().startsWith("market") ? "market.m.taobao.com" :
                                    "h5.m.taobao.com";
                            uri = uri.buildUpon().authority(host).build();

                            tmpIntent.setData(uri);
                            if (UrlRouterUtils.findOwnActivityInfo(from, tmpIntent, 0) != null) {
                                // 判断是否是自家页面，并且非webview
                                intent.putExtra("_fli_isurl", true);
                                for (String name : uri.getQueryParameterNames()) {
                                    if (!UrlFlagUtils.isIgnoredParam(name)) {
                                        intent.putExtra(name, uri.getQueryParameter(name));
                                    }
                                }
                                intent.setData(uri);
                                UniApi.getLogger().d(ZenvelixNavigatorImpl.TAG, "UrlUnify setData: " + uri.toString());
                            }
                        }

                    }
                }
            } catch (Throwable e) {
                UniApi.getLogger().logException(ZenvelixNavigatorImpl.TAG, e);
            }
        }
        return chain.proceed(from, intent);
    }
}
