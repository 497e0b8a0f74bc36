/*
 * Builds cache keys from URLs. The query is stripped, and only the query parameters named by the
 * first matching rule of a JSON config array are put back. The scheme is then cut off, and the
 * result is optionally signed. buildCacheKey does the work; the other three methods only choose
 * which config array feeds it and whether to sign.
 */
package mivevan.android.unicorn.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.common.utils.StringUtils;

public class CacheKeyHelper {
    public static String buildCacheKey(String cacheConfig, String url, boolean ifHandleCookie){
        cacheConfig = TextUtils.isEmpty(cacheConfig) ? "[]" : cacheConfig;
        Uri originUri = Uri.parse(url);
        // builder keeps the query-less URL and collects the parameters that are kept. rawKey is a
        // separate query-less string used only for rule matching.
        Uri.Builder builder = originUri.buildUpon().clearQuery();
        String rawKey = originUri.buildUpon().clearQuery().toString();
        JSONArray whiteList = JSON.parseArray(cacheConfig);
        for (int i = 0; i < whiteList.size(); i++) {
            JSONObject rule = whiteList.getJSONObject(i);
            String pathRegex = rule.getString("path_regex");
            // Rules without an args entry are passed over, so the first rule that both matches
            // path_regex and has args decides which parameters are kept. If no rule does, the key
            // has no query.
            if (StringUtils.isMatch(rawKey, pathRegex) && rule.containsKey("args")) {
                //处理一下，防止端上写是字符串
                Object obj = rule.get("args");
                JSONArray jsonArray = null;
                if (obj instanceof  String) {
                    jsonArray = JSON.parseArray(obj.toString());
                }else if ( obj instanceof  JSONArray) {
                    jsonArray = (JSONArray) obj;
                }

                // Parameters are appended in args order, and missing ones are skipped. For a query
                // a=1&b=2&c=3 and args ["c","a"], the key ends with ?c=3&a=1. getQueryParameter
                // takes the first value of a repeated name.
                for (int k = 0; k < jsonArray.size(); k++) {
                    String arg = jsonArray.getString(k);
                    String val = originUri.getQueryParameter(arg);
                    if (val != null) {
                        builder.appendQueryParameter(arg, val);
                    }
                }
                break;//只考虑一条规则
            }
        }

        String key = builder.toString();
        // Cutting at the first "//" drops the scheme, so the http and https forms of a URL give
        // the same key. A key with no "//", or one that already starts with it, is kept whole.
        int idx = key.indexOf("//");
        if (idx > 0) {
            key = key.substring(idx, key.length());
        }
        if(ifHandleCookie) {
            // When signing is requested, the readable key is replaced by the lowercased output of
            // SignWorker.sign.
            key = SignWorker.sign(key).toLowerCase();
        }

        LogHelper.debugFormat("getKey", "key: %s, url: %s", key, builder.toString());

        return key;
    }

    public static String buildConfigCacheKey(String url, boolean ifHandleCookie){
        String whiteList = H5Utils.getStringConfig("url_cache_key", "[]");

        return buildCacheKey(whiteList, url, ifHandleCookie);
    }

    /**
     * Preload keys from this method are always signed.
     */
    public static String buildSignedPreloadKey(String url){
        return buildPreloadKey(url, true);
    }

    public static String buildPreloadKey(String url, boolean ifHandleCookie) {
        String whiteList = ConfigHelper.getConfigString("ssr_preload_urls", "[]");
        return buildCacheKey(whiteList, url, ifHandleCookie);
    }
}
