/*
 * Downgrades native pages to web pages through remote config. resolveReverseUrl looks up a key in
 * the "reverse_unify_url_v2" JSON: the data host, or for web containers the stripped "url" extra.
 * Type "1" returns the configured URL, and type "2" asks the converter class named in the target
 * activity's "reverse_url" meta-data to build one. When a URL comes back, filter counts a
 * "Page_Downgrading" event and sends the intent to the web container with that URL as the "url"
 * extra. Any error yields null and leaves the intent unchanged.
 */
package com.taobao.trip.urlrouter.processors;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.common.api.IReverseUnifyUrl;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlFlagUtils;
import com.taobao.trip.urlrouter.UrlRouterManager;
import com.taobao.trip.urlrouter.UrlRouterUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class ReverseUnify implements RouterIntentFilter {

    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        if (null != uri) {
            // pageName is the original host and is used only for the log, even when the lookup key
            // is the web page URL.
            String pageName = uri.getHost();
            String reverseUrl = resolveReverseUrl(context, intent);
            if (!TextUtils.isEmpty(reverseUrl)) {
                JSONObject logJson = new JSONObject();
                logJson.put("pageName", pageName);
                logJson.put("urlString", reverseUrl);
                AppMonitor.Counter.commit("error_code", "Page_Downgrading", logJson.toJSONString(), 1.0);
                intent.setData(Uri.parse("zenvelix://act_webview"));
                intent.putExtra("url", reverseUrl);
            }
        }
        return chain.doFilter(context, intent);
    }

    public String resolveReverseUrl(Context context, Intent intent) {
        try {
            Uri uri = intent.getData();
            if (null == uri) {
                return null;
            }
            String host = uri.getHost();
            boolean isWebViewSchema = false;
            // For web containers the host is the same for every page, so the stripped page URL
            // from the extra serves as the key instead.
            if (Utils.multiEquals(uri.getHost(), "act_webview", "weex_view")) {
                host = UrlFlagUtils.stripQueryAndFragment(intent.getStringExtra("url"));
                isWebViewSchema = true;
            }

            // The config has the shape {key: {"type": ..., "url": ...}}. The default "{}" means no
            // page is downgraded when the config is missing.
            String reverseJsonStr = UniApi.getConfigCenter().getString("url_router", "reverse_unify_url_v2", "{}");
            JSONObject reverseJson = JSON.parseObject(reverseJsonStr);
            if (reverseJson.containsKey(host)) {
                JSONObject item = reverseJson.getJSONObject(host);
                String type = item.getString("type");
                String url = item.getString("url");
                if ("1".equals(type)) {
                    return url;
                } else if ("2".equals(type)) {
                    Intent checkIntent = intent;
                    if (isWebViewSchema) {
                        // For a web container, a separate intent is built with the page URL as its
                        // data and this app's package. Resolution then finds the native activity
                        // that claims that URL rather than the web container.
                        checkIntent = new Intent();
                        checkIntent.setData(Uri.parse(host));
                        checkIntent.setPackage(StaticContext.context().getPackageName());
                    }
                    ActivityInfo activityInfo = UrlRouterUtils.resolveOwnActivity(context, checkIntent, PackageManager.GET_META_DATA);
                    if (null != activityInfo && null != activityInfo.metaData) {
                        String reverseUrlClassName = activityInfo.metaData.getString("reverse_url");
                        // The class name comes from meta-data; a missing name or unknown class
                        // throws, and the catch then yields null.
                        Object object = Class.forName(reverseUrlClassName).newInstance();
                        if (object instanceof IReverseUnifyUrl) {
                            IReverseUnifyUrl converter = (IReverseUnifyUrl) object;
                            // The converter gets a copy of the intent with the configured URL
                            // added as "_fli_reverse_url", so the extras of the routed intent are
                            // not changed here.
                            return converter.convertArguments(new Intent(intent).putExtra("_fli_reverse_url", url));
                        }
                    }
                } else if ("3".equals(type)) {
                    // type 3 is not handled here
                }
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().exception(UrlRouterManager.TAG, throwable);
        }
        // Null is returned for a missing key, type "3", an unknown type, missing meta-data or a
        // class that is not an IReverseUnifyUrl.
        return null;
    }
}
