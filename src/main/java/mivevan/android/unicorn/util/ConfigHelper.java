/*
 * Reads settings from the config center and uses JSON arrays from those settings to classify or
 * rewrite URLs. Every read goes through getConfigString, which also logs the key and the value at
 * debug level. The list methods walk their array in order and act on the first entry whose
 * expression is found in the URL. Any parse or regex error is logged and gives that method's
 * default result. getDegradeTimeout and rewriteByDegradeWhitelist read the same
 * degrade_url_whitelist array, taking key together with timeout or value from each object.
 */
package mivevan.android.unicorn.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads values from the zenvelix_unicorn config namespace and matches URLs against regex lists
 * stored as JSON arrays.
 */
public class ConfigHelper {
    /**
     * Compiled on the first needsCookie call and kept for the life of the process, so a later
     * change to need_cookie_url_rule is not seen. It stays null if compiling fails, and the next
     * call then reads and compiles the rule again.
     */
    private static Pattern needCookiePattern = null;

    public static boolean isMixviewWhitelisted(String url) {
        return matchesConfigList("mixview_url_whitelist", url);
    }

    public static boolean matchesConfigList(String configKey, String url) {
        return matchesConfigListWithDefault(configKey, url, "[]");
    }

    /**
     * Each entry is a regex string matched with find, so it can hit anywhere in the URL unless it
     * is anchored. Empty entries are skipped, and a malformed config or pattern gives false.
     */
    public static boolean matchesConfigListWithDefault(String configKey, String url, String defaultValue) {
        try {
            String configValue = getConfigString(configKey, defaultValue);
            JSONArray array = JSON.parseArray(configValue);
            for (int i = 0; i < array.size(); i++) {
                String itemExp = array.getString(i);
                if ( !TextUtils.isEmpty(itemExp)) {
                    if (Pattern.compile(itemExp).matcher(url).find()) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.errorWithThrowable("checkList", url, e);
        }
        return false;
    }

    public static int getDegradeTimeout(String url) {
        try {
            String degradeUrlTimeoutConfig = getConfigString("degrade_url_whitelist", "[]");
            JSONArray array = JSON.parseArray(degradeUrlTimeoutConfig);
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                String itemExp = item.getString("key");
                if ( !TextUtils.isEmpty(itemExp)) {
                    if (Pattern.compile(itemExp).matcher(url).find()) {
                        // getIntValue yields 0 when the entry has no timeout, which is the same as
                        // the no-match result.
                        return item.getIntValue("timeout");
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.errorWithThrowable("checkBlackList", url, e);
        }
        return 0;
    }

    public static String getConfigString(String key, String defaultValue) {
        String value = UniApi.getConfigCenter().getString("zenvelix_unicorn", key, defaultValue);
        LogHelper.debugFormat("getConfig", "getString: key=%s, value=%s", key, value);
        return value;
    }

    public static String rewriteByDegradeWhitelist(String url) {
        try {
            String degradeUrlWhitelistConfig = getConfigString("degrade_url_whitelist", "[]");
            JSONArray array = JSON.parseArray(degradeUrlWhitelistConfig);
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                String itemExp = item.getString("key");
                if ( !TextUtils.isEmpty(itemExp)) {
                    Pattern pattern = Pattern.compile(itemExp);
                    if (pattern.matcher(url).find()) {
                        // replaceFirst treats key as a regex and value as a replacement string, so
                        // $1-style group references in value are expanded. For example, key
                        // "^http:" with value "https:" turns a URL starting with http: into one
                        // starting with https:. A null return means no entry matched.
                        return url.replaceFirst(itemExp, item.getString("value"));
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.errorWithThrowable("checkBlackList", url, e);
        }
        return null;
    }

    public static boolean needsCookie(String url){
        boolean needCookie = true;
        try {
            // compile the rule once and reuse it
            if (needCookiePattern == null) {
                String urlRegex = getConfigString("need_cookie_url_rule", "");
                needCookiePattern = Pattern.compile(urlRegex);
            }
            if(needCookiePattern != null){
                Matcher urlMatcher = needCookiePattern.matcher(url);
                // Unlike the list checks, matches requires the whole URL to fit the rule. Only a
                // full match turns the default true into false.
                if(urlMatcher != null && urlMatcher.matches())
                    needCookie = false;
            }
        } catch (Exception e) {
            // A compile error leaves needCookiePattern null, so the result stays true.
            LogHelper.error("isNeedCookie", "Pattern complile Exception" + e.getMessage());
        }
        return needCookie;
    }

}
