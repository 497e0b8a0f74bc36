/*
 * Classifies a target URL as an h5 or flutter page. It asks the navigator which intent would open
 * the URL and inspects that intent's "url" extra. create updates a PContext in place: it sets the
 * type and, for flutter, the target URL. getTargetByUrl runs the same check and returns "h5", the
 * a_package value, or null. Both treat the two listed hosts as h5 without resolving an intent.
 */
package com.zenvelix.android.performance.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvelix.android.performancev2.data.PContext;

import mivevan.android.uniapi.UniApi;

public class TaskCreateUtil {


    /**
     * 补充PContext参数，如TargetUrl等
     */
    public static PContext create(PContext pContext) {
        if (pContext == null) {
            return null;
        }
        String url = pContext.getTargetUrl();
        if (TextUtils.isEmpty(url)) {
            return pContext;
        }
        if (url.contains("outfliggys.m.taobao.com") || url.contains("pre-fliggyrax.wapa.taobao.com")) {
            pContext.setType("h5");
            return pContext;
        }
        // The intent's extras carry the real page address under "url"; without extras the context
        // is returned unchanged.
        Bundle bundle = UniApi.getZenvelixNavigator().getOpenIntent(url).getExtras();
        if (bundle != null) {
            String webUrl = bundle.getString("url");
            if (TextUtils.isEmpty(webUrl)) {
                return pContext;
            }
            Uri uri = Uri.parse(webUrl);
            String a_package = uri.getQueryParameter("a_package");
            String query = uri.getEncodedQuery();
            String webUrlNoQuery = uri.toString().replace("?" + query, "");
            if (webUrlNoQuery.endsWith("fly.sql")) {
                // The rebuilt target keeps only a_package; other query parameters are dropped. A
                // non-matching address leaves the type unchanged.
                pContext.setTargetUrl(webUrlNoQuery + "?a_package=" + a_package);
                pContext.setType("flutter");
            }
        }
        return pContext;
    }

    /**
     * 根据url，拿到目标页面的类型 h5/flutter
     */
    public static String getTargetByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains("outfliggys.m.taobao.com") || url.contains("pre-fliggyrax.wapa.taobao.com")) {
            return "h5";
        }
        Bundle bundle = UniApi.getZenvelixNavigator().getOpenIntent(url).getExtras();
        if (bundle != null) {
            String webUrl = bundle.getString("url");
            if (TextUtils.isEmpty(webUrl)) {
                return null;
            }
            Uri uri = Uri.parse(webUrl);
            String query = uri.getEncodedQuery();
            String webUrlNoQuery = uri.toString().replace("?" + query, "");
            if (!webUrlNoQuery.endsWith("fly.sql")) {
                return null;
            }
            // For a flutter page this returns the a_package value, not the string "flutter".
            return uri.getQueryParameter("a_package");
        }
        return null;
    }
}
