/*
 * Prepares zenvelix act_webview intents before the H5 container opens them. filter stores "h5$"
 * plus the wrapped url's page name in the ActivityName extra, and switches the data authority to
 * transparent_webview for transparent urls. It then lets applyTransparentTitleBar and
 * monitorWapaUrl look at the url. Errors are logged and never stop the intent going down the
 * chain.
 */
package com.taobao.trip.urlrouter.processors.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlFlagUtils;
import com.taobao.trip.urlrouter.UrlRouterManager;

import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class WebViewIntercept implements RouterIntentFilter {

    private void applyTransparentTitleBar(Uri uriFrom, Intent intent) {
        try {
            String urlList = UniApi.getConfigCenter().getString("url_router", "h5_transparenttitlebar_url", "");
            if (!TextUtils.isEmpty(urlList)) {
                JSONObject urlObj = JSON.parseObject(urlList);
                if (urlObj != null) {
                    JSONArray array = urlObj.getJSONArray("urlList");
                    if (array != null && array.size() > 0) {
                        for (int i = 0; i < array.size(); ++i) {
                            String oneUrl = array.getString(i);
                            if (uriFrom.toString().contains(oneUrl)) {
                                String transParam = uriFrom.getQueryParameter("_fli_navbar_transparent");
                                if (TextUtils.isEmpty(transParam)) {
                                    String nUriStr = uriFrom.buildUpon().appendQueryParameter("_fli_navbar_transparent", "true").toString();
                                    intent.putExtra("url", nUriStr);
                                }
                                // The loop stops at the first matching entry even when the url
                                // already had the parameter, so at most one entry applies.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            UniApi.getLogger().logThrowable(UrlRouterManager.TAG, t);
        }
    }

    /**
     * Reports, only on a non-debuggable build in the RELEASE environment, a url whose host is one
     * of the four listed hosts. The host comes from an http or https data uri, or from the wrapped
     * url of a page or zenvelix act_webview uri. A report is an AppMonitor alarm plus an
     * H5containerMonitor commit event, both carrying the url.
     */
    private void monitorWapaUrl(Context context, Intent intent) {
        try {
            UniApi.getEnv();
            if (!Utils.isDebugable(context) && UniApi.getEnv().getEnvConstant() == EnvConstant.RELEASE) {
                String host = null;
                String url = null;
                Uri uri = intent.getData();
                if (Utils.multiEquals(uri.getScheme(), "http", "https")) {
                    host = uri.getHost();
                    url = uri.toString();
                } else if (Utils.multiEquals(uri.getScheme(), "page", "zenvelix") && Utils.multiEquals(uri.getHost(), "act_webview")) {
                    url = intent.getStringExtra("url");
                    Uri uriFrom = Uri.parse(url);
                    host = uriFrom.getHost();
                }

                if (Utils.multiEquals(host, "h5.wapa.taobao.com", "h5.waptest.taobao.com", "market.wapa.taobao.com", "market.waptest.taobao.com")) {
                    UniApi.getLogger().e(UrlRouterManager.TAG, "checkWapaUrl: " + url);
                    AppMonitor.Alarm.commitFail("error_code", "wap_url", url, "-1", "");
                    // The event fields match the alarm: one failure, zero successes, error code -1
                    // and an empty message, along with the url.
                    Map<String, String> utMap = new HashMap<>();
                    utMap.put("bizType", "base");
                    utMap.put("page", "error_code");
                    utMap.put("monitorPoint", "wap_url");
                    utMap.put("successCount", "0");
                    utMap.put("failCount", "1");
                    utMap.put("errorCode", "-1");
                    utMap.put("errorMsg", "");
                    utMap.put("url", url);
                    UniApi.getUserTrack().trackCommitEvent("H5containerMonitor", null, utMap);
                }
            }
        }catch(Throwable t3){
            UniApi.getLogger().logException(UrlRouterManager.TAG, t3);
        }
    }



    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {
        try {
            Uri uri = intent.getData();

            if (uri != null
                && "zenvelix".equals(uri.getScheme())
                && "act_webview".equals(uri.getHost())) {
                String urlStr=intent.getStringExtra("url");

                Uri uriFrom = Uri.parse(urlStr);

                intent.putExtra("ActivityName",
                    "h5$" + UrlFlagUtils.getPageName(urlStr)
                );

                // Transparency is read from the wrapped url, but only the authority of the
                // container uri changes, so its scheme, path and query stay.
                if(UrlFlagUtils.isTransparent(uriFrom)){
                    Uri.Builder builder = intent.getData().buildUpon();
                    builder.authority("transparent_webview");
                    intent.setData(builder.build());
                }
                // applyTransparentTitleBar gets the url as read before this step, while
                // monitorWapaUrl reads the intent data after the authority switch.
                applyTransparentTitleBar(uriFrom,intent);
                monitorWapaUrl(context,intent);

            }

        } catch(Throwable t5) {
            UniApi.getLogger().logThrowable(UrlRouterManager.TAG, t5);
        }

        return chain.doFilter(context, intent);
    }
}
