/*
 * Decides how the router should open a URL, using flags from its query string and regex blacklists
 * from the config center. getPageType runs the checks in a fixed order to pick a page type for
 * http and https links. reverseUnifyUrl maps a routed intent back to a configured URL, and the
 * remaining helpers each answer a single yes/no question. Many helpers catch their own errors and
 * return a fixed answer instead of throwing.
 */
package com.taobao.trip.urlrouter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.taobao.trip.common.api.IReverseUnifyUrl;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlFlagUtils {

    /**
     * Reads a JSON array of regexes and returns true when any non-empty entry is found anywhere in
     * the URI, since find() matches a substring. An empty list, bad JSON or an invalid regex all
     * give false, so an error counts as not blacklisted.
     */
    public static boolean isFlutterBlacklisted(String uri) {
        try {
            String blacklist = UniApi.getConfigCenter().getString("url_router", "flutter_blacklistV2", "[]");
            JSONArray jsonArray = JSON.parseArray(blacklist);
            for (int i = 0; i < jsonArray.size(); ++i) {
                String item = jsonArray.getString(i);
                if (!TextUtils.isEmpty(item)) {
                    Pattern p = Pattern.compile(item);

                    Matcher m = p.matcher(uri);
                    if (m.find()) {
                        return true;
                    }

                }
            }

        } catch (Throwable throwable) {
            UniApi.getLogger().e("weex", uri, throwable);
        }
        return false;
    }

    /**
     * Same check as isFlutterBlacklisted, against the unify blacklist key; a failure leaves unify
     * routing allowed.
     */
    public static boolean isUnifyBlacklisted(String url) {
        try {
            String blacklist = UniApi.getConfigCenter().getString("url_router", "unify_blacklist", "[]");
            JSONArray jsonArray = JSON.parseArray(blacklist);
            for (int i = 0; i < jsonArray.size(); ++i) {
                String item = jsonArray.getString(i);
                if (!TextUtils.isEmpty(item)) {
                    Pattern p = Pattern.compile(item);

                    Matcher m = p.matcher(url);
                    if (m.find()) {
                        return true;
                    }

                }
            }

        } catch (Throwable throwable) {
            UniApi.getLogger().e("weex", url, throwable);
        }
        return false;
    }

    /**
     * Same regex check on the weex blacklist key; it is used only by isWeexPage.
     */
    private static boolean isWeexBlacklisted(String uri) {
        try {
            String blacklist = UniApi.getConfigCenter().getString("url_router", "weex_blacklist", "[]");
            JSONArray jsonArray = JSON.parseArray(blacklist);
            for (int i = 0; i < jsonArray.size(); ++i) {
                String item = jsonArray.getString(i);
                if (!TextUtils.isEmpty(item)) {
                    Pattern p = Pattern.compile(item);

                    Matcher m = p.matcher(uri);
                    if (m.find()) {
                        return true;
                    }

                }
            }

        } catch (Throwable throwable) {
            UniApi.getLogger().e("weex", uri, throwable);
        }
        return false;
    }

    public static String stripQueryAndFragment(String url) {
        if (url != null) {
            int index = url.indexOf("?");
            if (index > 0) {
                url = url.substring(0, index);
            }
            index = url.indexOf("#");
            if (index > 0) {
                url = url.substring(0, index);
            }
        }
        return url;
    }

    /**
     * A missing parameter gives the default. A present one is lower-cased and counts as true only
     * when it is "true" or "1", so "yes" or an empty value reads as false. getQueryParameter
     * throws for opaque URIs such as "mailto:x", which is why the flag helpers below wrap this
     * call.
     */
    public static boolean getBooleanQueryParam(Uri uri, String key, final boolean defaultValue) {
        String value = uri.getQueryParameter(key);
        if (value == null) {
            return defaultValue;
        } else {
            return Utils.multiEquals(value.toLowerCase(Locale.ROOT), "true", "1");
        }
    }

    public static boolean isBackgroundTransparent(Uri uri) {
        try {
            return getBooleanQueryParam(uri, "_fli_background_transparent", false);
        } catch (Exception e) {
            UniApi.getLogger().logException("weex", e);
        }
        return false;
    }

    /**
     * True only when the un_flutter extra is true and a flutter_path extra is present, whatever
     * its value.
     */
    public static boolean isFlutterIntent(Intent intent) {
        boolean unFlutter = intent.getBooleanExtra("un_flutter", false);
        boolean hasPath = intent.hasExtra("flutter_path");
        return unFlutter && hasPath;
    }

    /**
     * Requires all three of: the un_flutter query flag set to true, no flutter blacklist match on
     * the full URI, and a non-empty flutter_path parameter.
     */
    public static boolean isFlutterUrl(Uri uri) {
        if (uri != null) {
            boolean unFlutter = getBooleanQueryParam(uri, "un_flutter", false);
            return unFlutter && !isFlutterBlacklisted(uri.toString())
                    && !TextUtils.isEmpty(uri.getQueryParameter("flutter_path"));
        }
        return false;
    }

    public static boolean isWebviewUrl(Uri uri) {
        try {
            return getBooleanQueryParam(uri, "_fli_webview", false);
        } catch (Exception e) {
            UniApi.getLogger().logException("weex", e);
        }
        return false;
    }

    public static boolean isWeexUrl(Uri uri) {
        try {
            return getBooleanQueryParam(uri, "_fli_weex", false);
        } catch (Exception e) {
            UniApi.getLogger().logException("weex", e);
        }
        return false;
    }

    /**
     * Unlike the other flags, this one defaults to true. A URL opts out only with a value such as
     * "false" or "0", and an error also counts as unify.
     */
    public static boolean isUnifyUrl(Uri uri) {
        try {
            return getBooleanQueryParam(uri, "_fli_unify", true);
        } catch (Exception e) {
            UniApi.getLogger().logException("weex", e);
            return true;
        }
    }

    /**
     * Matches any host ending in the listed domain suffix plus the exact path, compared ignoring
     * case; a null host or path gives false.
     */
    public static boolean isWangXinAdDialogUrl(Uri uri) {
        return uri != null && uri.getHost() != null && uri.getPath() != null && uri.getHost().endsWith("taobao.com")
                && uri.getPath().equalsIgnoreCase("/ww/ad_ww_dialog.htm");
    }


    /**
     * Because && binds tighter than ||, this reads as: not blacklisted, and either an http
     * template or wh_weex=true without the webview flag, or the _fli_weex flag. So _fli_weex=true
     * wins over _fli_webview=true, while a blacklist match always wins. wh_weex accepts only
     * "true", not "1".
     */
    public static boolean isWeexPage(Uri uri) {
        if (uri != null) {
            String wxtpl = uri.getQueryParameter("_wx_tpl");
            String weex = uri.getQueryParameter("wh_weex");
            if (!UrlFlagUtils.isWeexBlacklisted(uri.toString()) &&
                    (((wxtpl != null && wxtpl.startsWith("http")) || "true".equalsIgnoreCase(weex)) && !UrlFlagUtils.isWebviewUrl(uri) || UrlFlagUtils.isWeexUrl(uri))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only http and https are classified; a null URI, a missing scheme or any other scheme gives
     * Unknow. The first matching check wins, so a URL flagged for Flutter that is also a mini-app
     * link becomes Flutter. Anything that matches no check becomes WebView.
     */
    public static PageType getPageType(Uri uri) {

        PageType pageType = PageType.Unknow;

        if (uri == null || uri.getScheme() == null) {
            return pageType;
        }

        if (Utils.multiEquals(uri.getScheme().toLowerCase(), "http", "https")) {
            if (isFlutterUrl(uri)) {
                pageType = PageType.Flutter;
            } else if (isWangXinAdDialogUrl(uri)) {
                pageType = PageType.WangXin;
            } else if (isWindmillUrl(uri)) {
                pageType = PageType.MiniApp;
            } else if (isWeexPage(uri)) {
                pageType = PageType.Weex;
            } else if (isYgwwhpActivityUrl(uri)) {
                pageType = PageType.JourneyChatGroup;
            } else {
                pageType = PageType.WebView;            }
        }
        return pageType;

    }


    /**
     * The host must match exactly, including case, while the path is compared ignoring case.
     */
    public static boolean isYgwwhpActivityUrl(Uri url) {
        return url != null && url.getHost() != null && url.getPath() != null &&
                url.getHost().equals("huodong.m.taobao.com") &&
                url.getPath().equalsIgnoreCase("/act/ygwwhp.html");
    }

    /**
     * A config switch, on by default, can turn mini-app detection off. A matching URI sends a
     * tracking event with its URL and app id. A tracking failure is logged without changing the
     * result, while any other error gives false.
     */
    public static boolean isWindmillUrl(Uri uri) {
        try {
            boolean isOpen = UniApi.getConfigCenter().getBoolean("trip_windmill_router_is_open", "isOpen", true);
            UniApi.getLogger().d("Windmill", "isOpen : " + isOpen);
            if (!isOpen) {
                return false;
            }
            boolean value = TRiverUtils.isTriverUrl(uri);
            if (value) {
                try {
                    Map<String, String> parameterMap = new HashMap<String, String>(2);
                    parameterMap.put("url", uri.toString());
                    parameterMap.put("id", TRiverUtils.getAppId(uri));
                    UniApi.getUserTracker().trackCommitEvent("SDK_AliWindmill", null, parameterMap);
                } catch (Throwable throwable) {
                    UniApi.getLogger().logException("Windmill", throwable);
                }

            }
            return value;
        } catch (Throwable e) {
            UniApi.getLogger().logException("Windmill", e);
        }
        return false;
    }

    public static boolean isPopBeforeOpen(Uri uri) {
        try {
            return getBooleanQueryParam(uri, "_fli_popBeforeOpen", false);
        } catch (Exception e) {
            UniApi.getLogger().logException("weex", e);
        }
        return false;
    }

    /**
     * These keys are skipped when UrlUnifyUtils copies query parameters into intent extras.
     */
    public static boolean isIgnoredParam(String key) {
        List<String> ignoredParams = Arrays.asList("fpt", "spm-url", "spm-pre");
        return ignoredParams.contains(key);
    }

    /**
     * Looks up a config rule keyed by the intent's host. For the webview, act_webview and
     * weex_view hosts, the key is instead the wrapped "url" extra without its query or fragment.
     * Rule type "1" returns the rule's url as is. Type "2" loads the class named in the resolved
     * activity's "reverse_url" meta-data and lets that class build the result. Any other type, a
     * missing rule or an error returns null.
     */
    public static String reverseUnifyUrl(Context context, Intent intent) {
        try {
            Uri uri = intent.getData();
            if (uri == null) {
                return null;
            }
            String url = uri.getHost();
            boolean useWebviewUrl = false;
            if (Utils.multiEquals(uri.getHost(), "webview", "act_webview", "weex_view")) {
                url = UrlFlagUtils.stripQueryAndFragment(intent.getStringExtra("url"));
                useWebviewUrl = true;
            }
            String urlMap = UniApi.getConfigCenter().getString("url_router", "reverse_unify_url_v2", "{}");
            JSONObject urlReverse = JSON.parseObject(urlMap);
            if (urlReverse.containsKey(url)) {
                JSONObject rule = urlReverse.getJSONObject(url);

                String type = rule.getString("type");
                String host = rule.getString("url");
                if ("1".equals(type)) {
                    return host;
                } else if ("2".equals(type)) {
                    Intent checkIntent = intent;
                    // For wrapped URLs, the activity is resolved for the wrapped URL itself,
                    // limited to this app's package, rather than for the webview intent.
                    if (useWebviewUrl) {
                        checkIntent = new Intent();
                        checkIntent.setData(Uri.parse(url));
                        checkIntent.setPackage(StaticContext.getApplication().getPackageName());
                    }
                    ActivityInfo activityInfo = UrlRouterUtils.resolveOwnActivity(context, checkIntent, PackageManager.GET_META_DATA);
                    if (activityInfo != null && activityInfo.metaData != null) {
                        String name = activityInfo.metaData.getString("reverse_url");
                        // The class is created through its no-argument constructor. A missing
                        // meta-data key or class ends in the catch and returns null.
                        Object instance = Class.forName(name).newInstance();
                        if (instance instanceof IReverseUnifyUrl) {
                            // A copy of the intent receives the rule's url as "_fli_reverse_url",
                            // so the caller's intent is left unchanged.
                            return ((IReverseUnifyUrl) instance).convertArguments(new Intent(intent).putExtra("_fli_reverse_url", host));
                        }

                    }
                } else if ("3".equals(type)) {

                }
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().logException(UrlRouterManager.TAG, throwable);
        }
        return null;
    }

}
