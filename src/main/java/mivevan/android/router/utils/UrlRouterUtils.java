/*
 * Resolves an intent to an activity declared in this app's own package, ignoring other apps'
 * handlers, with MATCH_ALL ORed into the caller's flags.
 */
package mivevan.android.router.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public class UrlRouterUtils {

    public static ActivityInfo findOwnActivityInfo(Context context, Intent intent, int flag) {
        ResolveInfo resolveInfo = null;
        List<ResolveInfo> list = context.getPackageManager()
        .queryIntentActivities(intent, PackageManager.MATCH_ALL | flag);
        for (ResolveInfo item : list) {
            // The first own-package match in the resolver's order wins; if there is none, the
            // method returns null.
            if (TextUtils.equals(item.activityInfo.packageName, context.getPackageName())) {
                resolveInfo = item;
                break;
            }
        }
        return resolveInfo != null ? resolveInfo.activityInfo : null;
    }

}
