/*
 * Unwraps container intents whose "url" extra points at a page this app can open natively. For a
 * zenvelix act_webview, weex_view or flutter_view intent that has a "url" extra, the url is tried
 * as the intent data against the app's own package. When an activity resolves, the url becomes the
 * intent data, its non-reserved query parameters are copied as string extras, and _fli_isurl is
 * set. If nothing resolves, some hosts are rewritten to a production host and tried once more. The
 * intent always continues down the chain, changed or not.
 */
package com.taobao.trip.urlrouter.processors;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.taobao.trip.common.util.Utils;
import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlFlagUtils;
import com.taobao.trip.urlrouter.UrlRouterManager;
import com.taobao.trip.urlrouter.UrlRouterUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class UrlUnify implements RouterIntentFilter {
    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        // container pages that carry the target url as an extra
        if (uri != null && Utils.multiEquals(uri.getScheme(), "zenvelix")
                && Utils.multiEquals(uri.getHost(), "act_webview", "weex_view", "flutter_view")
                && intent.hasExtra("url")) {
            try {
                String url = intent.getStringExtra("url");
                UniApi.getLogger().d(UrlRouterManager.TAG, "url: " + url);
                Uri uriFrom = Uri.parse(url);
                boolean isWeexUri = UrlFlagUtils.isWeexUri(uriFrom);
                boolean isWVUri = UrlFlagUtils.isWVUri(uriFrom);
                boolean isNew = UrlFlagUtils.isNewUri(uriFrom);
                // Only new-style urls that are neither weex nor WV pages and are not excluded by
                // UrlFlagUtils are unwrapped; the others stay in their container.
                if ((!isWeexUri && !isWVUri && isNew) && (!UrlFlagUtils.isUnifyExcluded(uriFrom.toString()))) {
                    Intent intentCopy = new Intent(intent);
                    intentCopy.setData(uriFrom);
                    // Setting the package to this app means only this app's own activities can
                    // match.
                    intentCopy.setPackage(StaticContext.application().getPackageName());
                    ActivityInfo activityInfo = UrlRouterUtils.resolveActivityInfo(context,
                            intentCopy, 0);
                    if (activityInfo != null) {
                        intent.putExtra("_fli_isurl", true);
                        // Each query parameter becomes a string extra, e.g. "?id=7" gives the
                        // extra "id" with value "7"; names that UrlFlagUtils reserves are skipped.
                        for(String qp : uriFrom.getQueryParameterNames()) {
                            if (UrlFlagUtils.isReservedParam(qp)) {
                                continue;
                            }
                            intent.putExtra(qp, uriFrom.getQueryParameter(qp));
                        }
                        intent.setData(uriFrom);
                        UniApi.getLogger().d(UrlRouterManager.TAG, "UrlUnify " +
                                "setData: " + uriFrom.toString());
                    } else {
                        String newHost = null;
                        // Because && binds tighter than ||, the four listed test hosts qualify
                        // only in a debuggable build, while the production market host qualifies
                        // in any build.
                        if (Utils.isDebugable(StaticContext.context())
                                && Utils.multiEquals(uriFrom.getHost(), "market.wapa.taobao.com", "market.waptest.taobao.com",
                                "h5.wapa.taobao.com", "h5.waptest.taobao.com")
                                || "market.m.taobao.com".equals(uriFrom.getHost())) {
                            // Hosts starting with "market" map to the market production host and
                            // the rest to the h5 one; a host that is already the production market
                            // host stays as it is.
                            if (uriFrom.getHost().startsWith("market")) {
                                newHost = "market.m.taobao.com";
                            } else {
                                newHost = "h5.m.taobao.com";
                            }
                            uriFrom = uriFrom.buildUpon().authority(newHost)
                                    .build();
                            intentCopy.setData(uriFrom);
                            activityInfo = UrlRouterUtils.resolveActivityInfo(context,
                                    intentCopy, 0);
                            // The rewritten url replaces the intent data only if it resolves;
                            // otherwise the intent keeps the container uri and the original url
                            // extra.
                            if (activityInfo != null) {
                                intent.putExtra("_fli_isurl", true);
                                for(String qp : uriFrom.getQueryParameterNames()) {
                                    if (UrlFlagUtils.isReservedParam(qp)) {
                                        continue;
                                    }
                                    intent.putExtra(qp, uriFrom.getQueryParameter(qp));
                                }
                                intent.setData(uriFrom);
                                UniApi.getLogger().d(UrlRouterManager.TAG, "UrlUnify " +
                                        "setData: " + uriFrom.toString());
                            }
                        }

                    }
                }
            }catch (Throwable e) {
                UniApi.getLogger().logThrowable(UrlRouterManager.TAG, e);
            }
        }

        return chain.doFilter(context, intent);
    }
}
