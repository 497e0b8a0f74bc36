/*
 * Decides whether a feature switch described by a JSON object is on for this Android app. It
 * compares the switch's minimum version against the app version from PerformanceKit using
 * dot-separated segments.
 */
package com.zenvelix.android.performancev2.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;

/**
 * 开关参数
 */
public class Switch {

    /**
     * Compares segment by segment: a shorter segment is smaller, equal-length segments compare as
     * text, and if all shared segments match, the version with more segments is larger. For
     * example, "1.10" vs "1.9" is positive, and "1.2" vs "1.2.0" is negative.
     */
    private static int compareVersion(String verA, String verB) {
        // 如果任意一方为空，返回小于0
        if (verA == null || verB == null) {
            return -1;
        }

        String[] versionA = verA.split("\\.");
        String[] versionB = verB.split("\\.");

        //按照小版本号数目进行比较
        int minVersionLen = Math.min(versionA.length, versionB.length);
        int currentVal = 0;
        int i = 0;
        for (; i < minVersionLen; ++i) {
            // 先按照版本号位数,位数少的版本号较小
            currentVal = (versionA[i].length() - versionB[i].length());
            if (currentVal != 0) {
                break;
            }

            // 同样位数的情况下，直接比较字符串大小
            currentVal = versionA[i].compareTo(versionB[i]);
            if (currentVal != 0) {
                break;
            }
        }

        //如果经过以上比较依然相等，则小版本号数目少的一方版本号较小
        if (currentVal == 0) {
            currentVal = versionA.length - versionB.length;
        }

        return currentVal;
    }

    public static boolean isEnable(JSONObject jo) {
        if (null == jo || jo.isEmpty()) {
            return false;
        }
        boolean enable = jo.getBooleanValue("enable");
        String nativeVer = jo.getString("nativeVer");
        String platform = jo.getString("platform");
        if (!enable) {
            return false;
        }
        if (!TextUtils.isEmpty(platform) && !platform.contains("android")) {
            return false;
        }
        // A null nativeVer gives -1, so it never blocks the switch; "2.3" against app "2.10" is
        // negative, so the switch stays on.
        if (compareVersion(nativeVer, PerformanceKit.getInstance().getEnvAdapter().getAppVersion()) > 0) {
            return false;
        }
        return true;
    }

}
