/*
 * Reports whether the device runs Android 10 (API level Q) or later; both methods give the same
 * answer.
 */
package com.taobao.trip.commonbusiness.utils;

import android.os.Build;

public class APILevelUtil {

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isOnAndroidQ() {
        return isAtLeastQ();
    }
}
