package com.taobao.trip.flutter.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlutterUtil {

    private static final String TAG = "FlutterUtil";

    private static final String CONFIG_GROUP = "trip-flutter";

    /**
     * 检查字符串是否在黑名单里
     * @param configKey key
     * @param url url
     * @return 是 / 否
     */
    public static boolean checkBlackList(String configKey, String url) {
        try {
            JSONArray jsonArray = JSON.parseArray(FlutterUtil.getString(configKey, "[]"));
            for (int i = 0; i < jsonArray.size(); i++) {
                String regex = jsonArray.getString(i);
                if (!TextUtils.isEmpty(regex)) {
                    Pattern compile = Pattern.compile(regex);
                    Matcher matcher = compile.matcher(url);
                    if(matcher.find()){
                        // 命中黑名单
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, url, t);
        }

        return false;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        boolean res = UniApi.getConfigCenter().getBoolean(CONFIG_GROUP, key, defaultValue);
        UniApi.getLogger().d("flutter.getConfig", String.format("getBoolean: key=%s, value=%b", key, res));
        return res;
    }

    public static boolean isBackgroundTransparent(Uri uri) {
        try {
            boolean _fli_background_transparent = FlutterUtil.getBooleanQueryParameter(uri, "_fli_background_transparent", false);
            return _fli_background_transparent;
        } catch (Exception e) {
            UniApi.getLogger().logException(TAG, e);
            return false;
        }

    }


    public static boolean getBooleanQueryParameter(Uri uri, String key, boolean defaultValue) {
        String paramStr = uri.getQueryParameter(key);
        if (paramStr == null) {
            return defaultValue;
        }
        return StringUtils.equalsAny(paramStr.toLowerCase(Locale.ROOT), "true", "1");
    }

    public static int getInt(String key, int defaultValue) {
        int res = UniApi.getConfigCenter().getInt(CONFIG_GROUP, key, defaultValue);
        UniApi.getLogger().d("flutter.getConfig", String.format("getInt: key=%s, value=%d", key, res));
        return res;
    }

    public static String getString(String key, String defaultValue) {
        String res = UniApi.getConfigCenter().getString(CONFIG_GROUP, key, defaultValue);
        UniApi.getLogger().d("flutter.getConfig", String.format("getString: key=%s, value=%s", key, res));
        return res;
    }
}
