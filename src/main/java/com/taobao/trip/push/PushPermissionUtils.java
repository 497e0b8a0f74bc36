/*
 * Static helpers for push permission handling: a platform check for KitKat or later, and a
 * launcher for this app's system details settings page that catches and logs a failed start.
 */
package com.taobao.trip.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import mivevan.android.uniapi.UniApi;

public class PushPermissionUtils {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private PushPermissionUtils() {
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void openAppDetailSettings(Context context) {
        Intent intent = new Intent();
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        // The package: data URI tells the details settings action which app's page to open.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Any throwable from startActivity, such as no activity handling the action, is caught
        // here, so callers get no exception.
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            UniApi.getLogger().e("PushPermissionUtils", "startAppDetailPage");
        }
    }

}
