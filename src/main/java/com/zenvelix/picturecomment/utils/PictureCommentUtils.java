/*
 * Gathers small helpers for the photo comment feature. One builds a JSON string describing the
 * device and app, one writes debug log lines under a fixed tag, one checks the runtime
 * environment, and two classify a URL by its scheme prefix. The methods share no state and can be
 * called in any order.
 */
package com.zenvelix.picturecomment.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.UTDevice;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.FSharedPreferences;
import com.taobao.trip.common.util.Preferences;
import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PictureCommentUtils {

    /**
     * Puts seven string entries into a map and serializes it with JSON.toJSONString. If any step
     * throws, the exception is logged and the empty string is returned, never partial JSON.
     */
    public static String getDeviceInfo(Context context) {
        String jsoniInfo = "";
        try {
            Map<String, String> jsonInfo = new HashMap<>();
            jsonInfo.put("brand", Build.BRAND);
            jsonInfo.put("model", Build.MODEL);
            jsonInfo.put("android", Build.VERSION.RELEASE);
            jsonInfo.put("version", Utils.GetAppVersion(context));
            jsonInfo.put("utdid", UTDevice.getUtdid(context));
            // If the preference key is absent, the entry falls back to "0".
            jsonInfo.put("deviceId", FSharedPreferences.getDefaultSharedPreferences().getString("deviceId_jsoniInfo", "0"));
            jsonInfo.put("agooDeviceId", Preferences.getPreferences(context).getAgooDeviceId());
            jsoniInfo = JSON.toJSONString(jsonInfo);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return jsoniInfo;
    }

    public static void log(String msg) {
        UniApi.getLogger().d("photoselect1", msg);
    }

    /**
     * Compares the environment constant by identity, so only the DAILY constant itself gives true.
     */
    public static boolean isDailyEnv() {
        return UniApi.getEnvironment().getEnvConstant() == EnvConstant.DAILY;
    }


    /**
     * 是否是h5页面的url
     */
    public static boolean isUrlWebView(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            String lowerCaseUrl = url.toLowerCase(Locale.getDefault());
            if (lowerCaseUrl.startsWith("http://") || lowerCaseUrl.startsWith("https://")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 是否是native page 的url
     */
    public static boolean isUrlNativePage(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            String lowerCaseUrl = url.toLowerCase(Locale.getDefault());
            if (lowerCaseUrl.startsWith("page://")) {
                result = true;
            }
        }
        return result;
    }

}
