/*
 * Router filter that, for intents sent to the act_webview host under the app's custom scheme,
 * rewrites the url extra before the chain continues. doFilter first appends device and client
 * query parameters plus any extras that are not ignored. Config-driven steps then adjust the
 * result: a transparent-background flag switches the intent data's authority, a configured url
 * list adds a transparent navbar flag, and a pc_urls rule can replace the front part of the url.
 * Each rewriting step stores its result in the url extra, so a later write replaces an earlier
 * one. Finally it warms the resource cache and the JS runtime for the url and hands the intent to
 * the next filter.
 */
package mivevan.android.unicorn.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.urc.jsruntime.JsRuntime;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import mtopsdk.mtop.global.SDKUtils;

/**
 * AutoService lists the class as a RouterIntentFilter service provider so it can be found at
 * runtime; sort gives its ordering value in RouterConfig.
 */
@RouterConfig(sort = 11100)
@AutoService(RouterIntentFilter.class)
public class WebViewIntercept implements RouterIntentFilter {

    /**
     * Any Throwable from the rewriting steps is logged and swallowed, so the intent still proceeds
     * with whatever changes were made before the failure.
     */
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain nextFilter) {
        try {
            Uri uri = intent.getData();
            // Only the act_webview host of this scheme is handled; any other intent passes through
            // untouched.
            if (uri != null && "zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())) {
                String url = intent.getStringExtra("url");
                // A missing or empty url extra skips every rewrite and the cache warm-up.
                if (!TextUtils.isEmpty(url)) {
                    url = appendCommonParams(url, intent.getExtras());
                    intent.putExtra("url", url);
                    // webUri is parsed from the url that already has the common params appended,
                    // so later checks also see those params.
                    Uri webUri = Uri.parse(url);
                    if (UriUtils.getBooleanQueryParameter(webUri, "_fli_background_transparent", false)) {
                        intent.setData(intent.getData().buildUpon().authority("transparent_webview").build());
                    }
                    applyTransparentNavbar(webUri, intent);
                    checkWapaUrl(webUri.getHost(), url);
                    // convertPcUrl works from url, not from any extra applyTransparentNavbar
                    // wrote, so a pc_urls match replaces that extra.
                    convertPcUrl(intent, url);

                    // Both calls use the url after common params were appended, not the navbar or
                    // pc rewrite.
                    ResourceManager.getInstance().checkManifestWithUrl(url, ResourceManager.State.Router);
                    JsRuntime.getInstance().onPageWillEnter(url);
                }
            }
        } catch (Throwable t) {
            UniApi.getLogger().e("Nav.ZenvelixNavigator", t);
        }
        return nextFilter.proceed(context, intent);
    }

    private String appendCommonParams(String url, Bundle bundle) {
        try {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            if (!H5Utils.shouldAppendParams(url)) {
                return url;
            }
            Uri uri = Uri.parse(url);
            Set<String> names = uri.getQueryParameterNames();
            Uri.Builder builder = uri.buildUpon();
            Context appContext = StaticContext.getContext();
            if (!names.contains("imei")) {
                builder.appendQueryParameter("imei", PhoneInfo.getImei(appContext));
            }
            if (!names.contains("client_type")) {
                builder.appendQueryParameter("client_type", "android");
            }
            if (!names.contains("nsTs")) {
                builder.appendQueryParameter("nsTs", String.valueOf(SDKUtils.getCorrectionTimeMillis()));
            }
            if (!names.contains("nsNs")) {
                builder.appendQueryParameter("nsNs", H5Utils.getNsNs(appContext));
            }
            if (!names.contains("ttid")) {
                builder.appendQueryParameter("ttid", UniApi.getEnv().getTtid());
            }
            if (!names.contains("client_version")) {
                builder.appendQueryParameter("client_version", H5Utils.getAppVersion(appContext));
            }
            if (!names.contains("deviceid")) {
                builder.appendQueryParameter("deviceid", UniApi.getEnv().getDeviceId());
            }
            // Intent extras with these keys are never copied into the query.
            List<String> ignoreArgs = Arrays.asList("ut-map", "ActivityName",
                    "startActivityForResult", "NAV_START_ACTIVITY_TIME",
                    "NAV_TO_URL_START_TIME", "referrer", "url", "title", "_fli_new_router",
                    "_fli_nav_time", "_fli_close_anim", "callback_command", "anime_type",
                    "navi_type", "page_name", "_siNan");
            // Extras are copied only when the url is not matched by the append_params_blacklist
            // config.
            if (bundle != null && !H5Utils.isInConfigBlacklist("append_params_blacklist", url, "[]")) {
                Set<String> keys = bundle.keySet();
                if (keys != null) {
                    for (String key : keys) {
                        if (key != null && !ignoreArgs.contains(key)) {
                            // Each value is taken by toString, so an Integer 5 becomes "5"; null
                            // or empty values add nothing.
                            String value = null;
                            Object object = bundle.get(key);
                            if (object != null) {
                                value = object.toString();
                            }
                            // names holds only the original query's parameters, so an extra whose
                            // key is already in the url is skipped.
                            if (!TextUtils.isEmpty(value) && !names.contains(key)) {
                                builder.appendQueryParameter(key, value);
                            }
                        }
                    }
                }
            }
            return builder.build().toString();
        } catch (Exception e) {
            UniApi.getLogger().w("Nav.ZenvelixNavigator", e.getMessage(), e);
            return url;
        }
    }


    /**
     * Reads a JSON object with a urlList array from the url_router config; the first entry that is
     * a substring of the url decides. When that url has no non-empty _fli_navbar_transparent, the
     * parameter is appended as true and written to the url extra. An empty or missing config, or a
     * null or empty list, leaves the intent alone.
     */
    private void applyTransparentNavbar(Uri uri, Intent intent) {
        try {
            String pcUrlJson = UniApi.getConfigCenter().getString("url_router", "h5_transparenttitlebar_url", "");
            //no setting ,return
            if (TextUtils.isEmpty(pcUrlJson)) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(pcUrlJson);
            if (jsonObject == null) {
                return;
            }

            JSONArray jsonArray = jsonObject.getJSONArray("urlList");
            //no setting ,return
            if (jsonArray == null || jsonArray.size() <= 0) {
                return;
            }

            for (int i = 0; i < jsonArray.size(); i++) {
                String obj = jsonArray.getString(i);
                //url matches a configured transparent navbar entry
                if (uri.toString().contains(obj)) {
                    //if contain, no operation
                    //otherwise, add _fli_navbar_transparent=true
                    if (TextUtils.isEmpty(uri.getQueryParameter("_fli_navbar_transparent"))) {
                        String newUrl = uri.buildUpon().
                                appendQueryParameter("_fli_navbar_transparent", "true")
                                .toString();
                        intent.putExtra("url", newUrl);
                        LogHelper.debug("Nav.ZenvelixNavigator", "add _fli_navbar_transparent: " + newUrl);
                    }
                    // Returning here stops at the first matching entry, even when the flag was
                    // already present.
                    return;
                }
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e("Nav.ZenvelixNavigator", throwable);
        }
    }

    //release environment of a non-debug build: if the host is wapa/waptest, alarm it.
    private void checkWapaUrl(String host, String url) {
        try {
            if (!EnvironUtils.isDebuggable() && UniApi.getEnv().getEnvConstant() == EnvConstant.RELEASE) {
                // A null host is skipped; matching is by suffix, so only subdomains of the two
                // listed domains trigger the report.
                if (host != null && (host.endsWith(".wapa.taobao.com") || host.endsWith(".waptest.taobao.com"))) {
                    UniApi.getLogger().e("Nav.ZenvelixNavigator", "checkWapaUrl: " + url);
                    // The full url goes into the alarm's pageUrl argument.
                    Map<String, String> args = new HashMap<>();
                    args.put("pageUrl", url);
                    MonitorUtils.commitAlarmFail("wap_url", "-1", "", args);
                }
            }

        } catch (Throwable throwable) {
            UniApi.getLogger().e("Nav.ZenvelixNavigator", throwable);
        }
    }

    private void convertPcUrl(Intent intent, String url) {
        String prefix = findPcUrl(url);
        if (!TextUtils.isEmpty(prefix)) {
            String newUrl;
            try {
                // A url without '?' or one starting with it is left alone, since there is no query
                // to carry over.
                if (url.indexOf("?") <= 0) {
                    return;
                }
                newUrl = prefix + "?" + url.substring(url.indexOf("?") + 1);
                newUrl = H5Utils.formatUrl(newUrl);
                LogHelper.debug("Nav.ZenvelixNavigator", "convertPcUrl newUrl: " + newUrl);
                intent.putExtra("url", newUrl);
            } catch (Throwable throwable) {
                LogHelper.e("convertPcUrl", throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Scans the pc_urls config, a JSON array of objects with key and value; the first key whose
     * regex is found anywhere in url returns its value. An empty key is skipped. No match, bad
     * JSON or an invalid regex yields null, so convertPcUrl does nothing.
     */
    private String findPcUrl(String url) {
        try {
            String configuredUrls = H5Utils.getConfigString("pc_urls", "[]");
            JSONArray jsonArray = JSON.parseArray(configuredUrls);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String key = jsonObject.getString("key");
                if (!TextUtils.isEmpty(key) && Pattern.compile(key).matcher(url).find()) {
                    return jsonObject.getString("value");
                }
            }
        } catch (Throwable throwable) {
            LogHelper.e("checkBlackList", url, throwable);
        }
        return null;
    }
}
