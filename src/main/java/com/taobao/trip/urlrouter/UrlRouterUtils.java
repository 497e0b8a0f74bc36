/*
 * Provides two routing helpers: a double-tap guard that remembers the last opened target and its
 * time, and a lookup for an activity of this app that can handle an intent.
 */
package com.taobao.trip.urlrouter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.taobao.trip.common.util.Utils;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class UrlRouterUtils {

    private static long lastClickTime = System.currentTimeMillis();
    private static String lastClickUrl = "";

    /**
     * Returns true when the same target is opened again within 1000 ms. For the webview hosts, the
     * target is the "url" extra rather than the data URI. The last target and time are updated on
     * every call, so taps at 0, 800 and 1600 ms on one URL flag the second and the third. Intents
     * without data return false and update nothing.
     */
    static boolean isFastClick(Intent intent) {
        if (intent.getData() != null) {
            String uri = intent.getData().toString();
            if (Utils.multiEquals(intent.getData().getAuthority(), "act_webview", "webview", "weex_view")) {
                uri = intent.getStringExtra("url");
            }
            long cuTime = System.currentTimeMillis();
            boolean fastClick = false;
            if (lastClickUrl != null && lastClickUrl.equals(uri)) {
                if (cuTime - lastClickTime < 1000) {
                    fastClick = true;
                    UniApi.getLogger().i("SkipCheck", "isFastClick,uri=" + uri + ",lastClickTime:" + lastClickTime + ", curTime=" + cuTime + ",timeGap=" +
                            (cuTime - lastClickTime) + " Ms");
                }

            }
            lastClickUrl = uri;
            lastClickTime = cuTime;
            return fastClick;
        }
        return false;
    }

    // 解析本应用内可处理该Intent的activity
    public static ActivityInfo resolveOwnActivity(Context context, Intent intent, int flags) {
        // MATCH_ALL widens the query; the first result from this app's package wins, and no such
        // result gives null.
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, flags | PackageManager.MATCH_ALL);
        ResolveInfo foundResolveInfo = null;
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (TextUtils.equals(resolveInfo.activityInfo.packageName, context.getPackageName())) {
                foundResolveInfo = resolveInfo;
                break;
            }
        }
        return foundResolveInfo == null ? null : foundResolveInfo.activityInfo;
    }

}
