/*
 * Scans request payloads for url strings and keeps a static map from url paths to biz names.
 * updatePath2BizMap fills that map from config objects and getBizsByUrl reads it back, both keying
 * a "page" scheme url by its host and any other url by its path. parse looks for configured url
 * fragments inside the payload text and turns each matching url's parameters into a result map,
 * while parseUrlsFromData collects urls flagged with _fp_preload=true. Data that is not already a
 * string is first serialized to JSON text with fastjson, so all matching works on text.
 */
package com.zenvelix.android.performancev2.data.parse;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.config.Option;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts url parameters from data and keeps a map from url paths to biz names.
 */

public class DataParser {
    /**
     * Shared by all callers; each path maps to the set of biz names registered for it, and this
     * class only ever adds entries, never removes them.
     */
    private static Map<String, Set<String>> urlBizMap = new ConcurrentHashMap<String, Set<String>>();

    /**
     * 通过url获取地址对应biz集合
     */
    public static Set<String> getBizsByUrl(String url) {
        // Returns a new set rather than the stored one, so callers can change the result without
        // touching the map; an unknown path or a parse error gives an empty set.
        Set<String> bizs = new HashSet<String>();
        try {
            Uri uri = Uri.parse(url);
            String path = TextUtils.equals(uri.getScheme(), "page") ? uri.getHost() : uri.getPath();
            Set<String> resultSet = urlBizMap.get(path);
            if (resultSet != null) {
                bizs.addAll(resultSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bizs;
    }

    /**
     * 对接口请求返回数据进行扫描，筛选出满足matchUrl配置的数据列表
     */
    @NonNull
    public static List<Map<String, Object>> parse(Map<String, List<String>> matchUrls, Object data, Option option) {
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        if (matchUrls == null) {
            return results;
        }
        try {
            String url;
            String resultStr;
            final String s = (data instanceof String) ? (String) data : JSON.toJSONString(data);
            for (String key : matchUrls.keySet()) {

                // Every occurrence of the key is handled with no de-duplication, so a url that
                // appears twice in the payload yields two result items.
                int index = s.indexOf(key);
                while (index != -1) {
                    int startIndex = s.lastIndexOf('\"', index);
                    int endIndex = s.indexOf('\"', index);
                    if (startIndex >= 0 && endIndex > 0 && startIndex < endIndex && endIndex < s.length()) {
                        resultStr = s.substring(startIndex + 1, endIndex);
                    } else {
                        // No enclosing quotes were found, so this occurrence is skipped and the
                        // search resumes one character past it.
                        index = s.indexOf(key, index + 1);
                        continue;
                    }
                    url = resultStr;
                    try {
                        Uri uri = Uri.parse(url);
                        JSONObject item = new JSONObject();

                        List<String> innerKeys = matchUrls.get(key);
                        // 页面跳转类型的uri
                        if (TextUtils.equals(uri.getScheme(), "page")) {
                            String paramStr = null;
                            try {
                                // For "page" urls the values sit in a JSON object carried by the
                                // "params" query parameter, not in the query itself; any failure
                                // reading it is caught and leaves this item empty.
                                paramStr = uri.getQueryParameter("params");
                                JSONObject params = JSON.parseObject(paramStr);
                                // An empty key list is filled in place with every name in the
                                // params object, so it stays filled for later occurrences and for
                                // any later call passed the same list.
                                if (innerKeys.isEmpty()) {
                                    innerKeys.addAll(params.keySet());
                                }
                                for (String innerKey : innerKeys) {
                                    if (params.containsKey(innerKey)) {
                                        item.put(innerKey, params.getString(innerKey));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Same fill-in-place rule as above, here using the url's query
                            // parameter names.
                            if (innerKeys.isEmpty()) {
                                Set<String> params = uri.getQueryParameterNames();

                                for (String innerKey : params) {
                                    innerKeys.add(innerKey);
                                }
                            }
                            for (String innerKey : innerKeys) {
                                String content = uri.getQueryParameter(innerKey);
                                // Empty or absent values are left out, so a url whose configured
                                // parameters are all blank adds nothing.
                                if (!TextUtils.isEmpty(content)) {
                                    item.put(innerKey, content);
                                }
                            }
                        }

                        // Only items with at least one value are kept; when needUrl is set, the
                        // full url is added under "url".
                        if (!item.isEmpty()) {
                            if (option != null && option.needUrl) {
                                item.put("url", url);
                            }
                            results.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    index = s.indexOf(key, index + 1);
                }
            }

        } catch (Exception e) {
            // An exception outside a single url ends the scan but still returns the items
            // collected before it.
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 从源数据中解读出所有符合url格式且带有_fp_preload=true的数据列表
     */
    public static List<String> parseUrlsFromData(Object data) {
        List<String> results = new ArrayList<String>();
        // A null payload gives an empty list.
        if (data == null) {
            return results;
        }
        String source = (data instanceof String) ? (String) data : JSON.toJSONString(data);
        // Matches an optional page, http, https, ftp or ftps scheme followed by "//", a host of
        // word characters, hyphens and dots, and an optional path and query tail that cannot end
        // in a dot, comma or colon.
        String regex = "((page|((ht|f)tps?)):)?\\/\\/[\\w\\-]+(\\.?[\\w\\-]+)+([\\w\\-\\.,@?^=%&():\\/~\\+#]*[\\w\\-\\@?^=%&()\\/~\\+#])?"; // 正则表达式字符串
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(source);
        while (m.find()) {
            String group = m.group(); // 获得正则匹配的字符串
            Uri uri = Uri.parse(group);
            String preload = uri.getQueryParameter("_fp_preload");
            // Only an exact "true" counts, and the matched text is kept as found, duplicates
            // included.
            if (TextUtils.equals("true", preload)) {
                results.add(group);
            }
        }
        return results;
    }


    /**
     * construct url-biz map
     *
     * @param jsonObject 配置
     */
    public static void updatePath2BizMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // Every url in this config's matchUrls array is registered under the single "biz"
            // value of the same config object.
            JSONArray matchUrls = jsonObject.getJSONArray("matchUrls");
            if (matchUrls != null && !matchUrls.isEmpty()) {
                for (int i = 0; i < matchUrls.size(); i++) {
                    JSONObject urlConfig = matchUrls.getJSONObject(i);
                    if (urlConfig != null) {
                        String url = urlConfig.getString("url");
                        if (url == null) {
                            continue;
                        }
                        Uri uri = Uri.parse(url);
                        String path;
                        // Path key rule shared with getBizsByUrl: host for "page" urls, path
                        // otherwise; urls whose key comes out empty are skipped.
                        if (uri.getScheme() != null && uri.getScheme().equals("page")) {
                            path = uri.getHost();
                        } else {
                            path = uri.getPath();
                        }
                        if (!TextUtils.isEmpty(path)) {
                            // Merges with earlier configs, so one path can belong to several bizs;
                            // registering the same biz twice keeps one copy because the value is a
                            // set.
                            if (urlBizMap.containsKey(path)) {
                                urlBizMap.get(path).add(jsonObject.getString("biz"));
                            } else {
                                Set<String> set = new HashSet<String>();
                                set.add(jsonObject.getString("biz"));
                                urlBizMap.put(path, set);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
