/*
 * Extracts one query-string value from a URL without URL-decoding it. parseUrlParamWithoutDecode
 * takes the text after the first '?' and getParseStr splits it into name/value pairs held in a
 * JSONObject. The named value comes back trimmed, or as "" when it is absent, and containsParam
 * treats any non-empty result as present.
 */
package com.taobao.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtils {
    /**
     * A parameter written as "a=" or "a= " gives "" after trimming, so this reports false for it.
     */
    public static boolean containsParam(String orignUrl, String paramName) {
        return !TextUtils.isEmpty(parseUrlParamWithoutDecode(orignUrl, paramName));
    }

    private static JSONObject getParseStr(String param) {
        JSONObject o = new JSONObject();
        if (TextUtils.isEmpty(param)) {
            return o;
        }

        // Pieces without '=' such as "flag" are dropped. Splitting with limit 2 keeps any later
        // '=' in the value, so "k=a=b" stores "a=b", and a repeated name keeps its last value.
        String[] items = param.split("&");
        for (String item : items) {
            if (!TextUtils.isEmpty(item)) {
                String[] pair = item.split("=", 2);
                if (pair.length > 1) {
                    try {
                        o.put(pair[0], pair[1]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return o;
    }

    public static String parseUrlParamWithoutDecode(String orignUrl, String paramName) {
        if (TextUtils.isEmpty(orignUrl)) {
            return "";
        }

        String param = null;
        // Only the text between the first '?' and any second '?' is used, and a '?' at index 0
        // also gives "".
        if (orignUrl.indexOf("?") > 0) {
            String[] temp = orignUrl.split("\\?");
            if (temp.length > 1 && temp[1] != null) {
                param = temp[1];
            }
        }

        if (param != null) {
            JSONObject json = getParseStr(param);
            if (json != null && !json.isNull(paramName)) {
                try {
                    return json.get(paramName).toString().trim();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }
}
