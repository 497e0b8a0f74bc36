/*
 * Decides how the router opens a URL, from flag query parameters, fixed host and path pairs, and
 * regex blacklists read from the config center. getPageType combines these checks into one
 * PageType. It runs them in a fixed order, and the first match wins. Blacklists and the mini-app
 * switch are read from configuration on every call. Parse and config failures are logged and turn
 * into each check's default instead of propagating.
 */
package mivevan.android.router.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.router.PageType;
import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlFlagUtils {

    /**
     * Reads a JSON array of regex strings from the "url_router" config group under key, where the
     * default "[]" means no rules. It returns true as soon as any rule is found anywhere in the
     * URL, because it uses find rather than a full match. Malformed JSON or a bad pattern is
     * logged and gives false, and rules after a bad pattern are not tried.
     */
    private static boolean hasBlacklistMatch(String key, String url) {
        try {
            JSONArray array = JSON.parseArray(
                    UniApi.getConfigCenter().getString("url_router", key, "[]"));
            for (int i = 0; i < array.size(); i++) {
                final String rule = array.getString(i);
                if (!TextUtils.isEmpty(rule)) {
                    Pattern pattern = Pattern.compile(rule);
                    Matcher matcher = pattern.matcher(url);
                    boolean tested = matcher.find();
                    if (tested) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("weex", url, e);
        }
        return false;
    }

    public static boolean isFlutterBlacklisted(String url) {
        return hasBlacklistMatch("flutter_blacklistV2", url);
    }

    public static boolean isUnifyBlacklisted(String url) {
        return hasBlacklistMatch("unify_blacklist", url);
    }

    private static boolean isWeexBlacklisted(String url) {
        return hasBlacklistMatch("weex_blacklist", url);
    }

    /**
     * The page name that tracking reads from the "ActivityName" extra: the URL without its query
     * and fragment.
     */
    public static String getPageName(String url) {
        return stripQueryAndFragment(url);
    }

    /**
     * Cuts at the first "?" and then at the first "#", so "a/b?x=1#top" becomes "a/b". A marker at
     * index 0 is kept, so "?x=1" comes back unchanged, and null stays null.
     */
    public static String stripQueryAndFragment(String url) {
        if (url != null) {
            int i;
            if ((i = url.indexOf("?")) > 0) {
                url = url.substring(0, i);
            }
            if ((i = url.indexOf("#")) > 0) {
                url = url.substring(0, i);
            }
        }
        return url;
    }


    /**
     * The _fli_ flag readers all share this shape: a missing flag gives the default, and any
     * exception from the lookup is logged and gives the same default.
     */
    public static boolean isBackgroundTransparent(Uri uri) {
        try {
            return UriUtils.getBooleanQueryParameter(uri, "_fli_background_transparent", false);
        } catch (Exception e) {
            UniApi.getLogger().warnThrowable("weex", e);
            return false;
        }
    }

    public static boolean isFlutterIntent(Intent intent) {
        // && binds tighter than ||, so the intent matches either with both the un_flutter extra
        // and a flutter_path extra, or with a data host that is one of the two Flutter hosts.
        boolean flag1 = intent.getBooleanExtra("un_flutter", false) &&
                intent.hasExtra("flutter_path");
        return flag1 || intent.getData() != null &&
                StringUtils.equalsAny(intent.getData().getHost(), "flutter_view", "flutter_transparent");
    }

    public static boolean isFlutterUrl(Uri uri) {
        // The blacklist, which needs a config read, is consulted only after un_flutter is true. A
        // blacklisted URL is rejected even when flutter_path is present.
        if (uri != null) {
            //必须要有un_flutter标识
            if (UriUtils.getBooleanQueryParameter(uri, "un_flutter", false)) {
                // 黑名单过滤
                if (isFlutterBlacklisted(uri.toString())) {
                    return false;
                }
                //Flutter页面必定要带控制参数
                return !TextUtils.isEmpty(uri.getQueryParameter("flutter_path"));
            }
        }
        return false;
    }

    public static boolean isWebViewFlag(Uri uri) {
        try {
            return UriUtils.getBooleanQueryParameter(uri, "_fli_webview", false);
        } catch (Exception e) {
            UniApi.getLogger().warnThrowable("weex", e);
            return false;
        }
    }

    public static boolean isWeexFlag(Uri uri) {
        try {
            return UriUtils.getBooleanQueryParameter(uri, "_fli_weex", false);
        } catch (Exception e) {
            UniApi.getLogger().warnThrowable("weex", e);
            return false;
        }
    }

    public static boolean isJourneyChatGroupUrl(Uri uri) {
        return uri != null
                && uri.getHost() != null
                && uri.getPath() != null
                && uri.getHost().equals("huodong.m.taobao.com")
                && uri.getPath().equalsIgnoreCase("/act/ygwwhp.html");
    }

    /**
     * The config switch defaults to true when absent. A matching URL also sends a custom event
     * with its URL and app id, so every evaluation of that URL is tracked. A failure in that
     * tracking is logged and does not change the result, while any other failure gives false.
     */
    public static boolean isMiniAppUrl(Uri uri) {
        try {
            boolean isOpen = UniApi.getConfigCenter().getBoolean(
                    "trip_windmill_router_is_open",
                    "isOpen",
                    true);
            UniApi.getLogger().d("Windmill", "isOpen : " + isOpen);
            if (!isOpen) {
                return false;
            }
            boolean isTriverUrl = TRiverUtils.isTriverUrl(uri);
            if (isTriverUrl) {
                try {
                    Map<String, String> maps = new HashMap<>(2);
                    maps.put("url", uri.toString());
                    maps.put("id", TRiverUtils.getAppId(uri));
                    UniApi.getUserTracker().trackCustomEvent("SDK_AliWindmill", null, maps);
                } catch (Throwable e) {
                    UniApi.getLogger().warnThrowable("Windmill", e);
                }
            }
            return isTriverUrl;
        } catch (Throwable e) {
            UniApi.getLogger().e("Windmill", e);
        }
        return false;
    }

    public static boolean isPopBeforeOpen(Uri uri) {
        try {
            return UriUtils.getBooleanQueryParameter(uri, "_fli_popBeforeOpen", false);
        } catch (Exception e) {
            UniApi.getLogger().warnThrowable("weex", e);
            return false;
        }
    }

    public static boolean isIgnoredParam(String key) {
        return Arrays.asList("fpt", "spm-url", "spm-pre").contains(key);
    }

    /**
     * Unlike the other flags, this defaults to true both when _fli_unify is absent and when
     * reading it fails.
     */
    public static boolean isUnifyEnabled(Uri uri) {
        // 用 _fli_unify 开启或者关闭统一页面渲染
        try {
            return UriUtils.getBooleanQueryParameter(uri, "_fli_unify", true);
        } catch (Exception e) {
            UniApi.getLogger().warnThrowable("weex", e);
            return true;
        }
    }

    public static boolean isWangXinUrl(Uri uri) {
        return uri != null
                && uri.getHost() != null
                && uri.getPath() != null
                && uri.getHost().endsWith("taobao.com")
                && uri.getPath().equalsIgnoreCase("/ww/ad_ww_dialog.htm");
    }

    /**
     * A blacklist match overrides everything. Otherwise the URL is Weex when _wx_tpl starts with
     * "http" or wh_weex is "true" in any case, unless _fli_webview is set, and _fli_weex forces
     * Weex even then. For example, ?wh_weex=true&_fli_webview=true gives false, and adding
     * _fli_weex=true gives true.
     */
    public static boolean isWeexUrl(Uri uri) {
        if (uri != null) {
            String wxTpl = uri.getQueryParameter("_wx_tpl");
            String whWeex = uri.getQueryParameter("wh_weex");
            return !isWeexBlacklisted(uri.toString())
                    && ((((wxTpl != null && wxTpl.startsWith("http"))
                    || "true".equalsIgnoreCase(whWeex))
                    && !isWebViewFlag(uri))
                    || isWeexFlag(uri));
        }
        return false;
    }

    /**
     * Only http and https schemes, compared lowercased, are classified; null URIs and other
     * schemes stay Unknow. Flutter is tried before WangXin, MiniApp, Weex and JourneyChatGroup, so
     * a URL that qualifies for both Flutter and Weex becomes Flutter. Any other web URL falls back
     * to WebView.
     */
    public static PageType getPageType(Uri uri) {
        PageType pageType = PageType.Unknow;
        if (uri != null
                && uri.getScheme() != null
                && StringUtils.equalsAny(uri.getScheme().toLowerCase(), "http", "https")) {
            if (isFlutterUrl(uri)) {
                pageType = PageType.Flutter;
            } else if (isWangXinUrl(uri)) {
                pageType = PageType.WangXin;
            } else if (isMiniAppUrl(uri)) {
                pageType = PageType.MiniApp;
            } else if (isWeexUrl(uri)) {
                pageType = PageType.Weex;
            } else if (isJourneyChatGroupUrl(uri)) {
                pageType = PageType.JourneyChatGroup;
            } else {
                pageType = PageType.WebView;
            }
        }
        return pageType;
    }
}
