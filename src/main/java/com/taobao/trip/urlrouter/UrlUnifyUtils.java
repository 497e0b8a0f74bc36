/*
 * Tries to turn a web URL into a direct launch of one of the app's own activities, by checking
 * whether an activity in this package resolves for the URL. On success, the caller's intent is
 * rewritten in place. It gets the URI as data, a "_fli_isurl" marker and each query parameter as a
 * string extra, and the method returns true.
 */
package com.taobao.trip.urlrouter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.Set;

public class UrlUnifyUtils {
    private static final String logTag = UrlUnifyUtils.class.getSimpleName();

    public static boolean tryUnifyRoute(Context context, Uri uri,
                                        Intent intent) {
        try {
            boolean isWeex = UrlFlagUtils.isWeexUrl(uri);

            boolean isWebview = UrlFlagUtils.isWebviewUrl(uri);

            boolean isUnify = UrlFlagUtils.isUnifyUrl(uri);

            // Skipped for URLs flagged for weex or webview, URLs that opted out of unify, and URLs
            // on the unify blacklist.
            if (!isWeex && !isWebview && isUnify && !UrlFlagUtils.isUnifyBlacklisted(uri.toString())) {

                // Resolution runs on a copy, so the caller's intent changes only once a match is
                // found.
                Intent checkIntent = new Intent(intent);
                checkIntent.setData(uri);
                checkIntent.setPackage(StaticContext.getApplication().getPackageName());
                ActivityInfo activityInfo = UrlRouterUtils.resolveOwnActivity(context, checkIntent, 0);
                if (activityInfo != null) {
                    intent.putExtra("_fli_isurl", true);
                    Set<String> keys = uri.getQueryParameterNames();
                    for (String key : keys) {
                        if (UrlFlagUtils.isIgnoredParam(key)) {
                            continue;
                        }
                        // A repeated key contributes only its first value, because
                        // getQueryParameter returns the first.
                        intent.putExtra(key, uri.getQueryParameter(key));
                    }
                    intent.setData(uri);
                    return true;
                }
                // Since && binds tighter than ||, this second attempt runs for four listed hosts
                // only in a debuggable build, or for the listed market host in any build. Hosts
                // starting with "market" are mapped to the market host and all others to the h5
                // host before resolving again.
                if (Utils.isDebugable(StaticContext.getContext()) &&
                        Utils.multiEquals(uri.getHost(), "market.wapa.taobao.com", "market.waptest.taobao.com", "h5.wapa.taobao.com", "h5.waptest.taobao.com")
                        || "market.m.taobao.com".equals(uri.getHost())) {
                    String newHost = "h5.m.taobao.com";
                    if (uri.getHost().startsWith("market")) {
                        newHost = "market.m.taobao.com";
                    }

                    Uri uri2 = uri.buildUpon().authority(newHost).build();
                    checkIntent.setData(uri2);
                    activityInfo = UrlRouterUtils.resolveOwnActivity(context, checkIntent, 0);
                    if (activityInfo != null) {
                        intent.putExtra("_fli_isurl", true);
                        Set<String> keys = uri2.getQueryParameterNames();
                        for (String key : keys) {
                            if (UrlFlagUtils.isIgnoredParam(key)) {
                                continue;
                            }
                            intent.putExtra(key, uri2.getQueryParameter(key));
                        }
                        intent.setData(uri2);
                        return true;
                    }

                }

            }
        } catch (Throwable e) {
            UniApi.getLogger().logThrowable(logTag,e);
        }

        return false;
    }

}
