// Stand-in for the vendor push aggregator's com.zenvelix.xpush.utils.PushUtils: whether the phone's
// maker has a push channel of its own, from android.os.Build.
package com.zenvelix.xpush.utils;

import android.content.Context;
import android.os.Build;

public class PushUtils {

    private static boolean isMaker(String... names) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        for (String name : names) {
            if (maker.equals(name) || brand.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean supportXiaomiPush(Context context) {
        return isMaker("xiaomi", "redmi");
    }

    public static boolean supportHuaweiPush() {
        return isMaker("huawei");
    }

    public static boolean supportHonorPush() {
        return isMaker("honor");
    }

    public static boolean supportOppoPush(Context context) {
        return isMaker("oppo", "oneplus", "realme");
    }

    public static boolean supportVivoPush(Context context) {
        return isMaker("vivo");
    }
}
