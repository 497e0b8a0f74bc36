/*
 * Sets up the shop routing SDK and lets it take over web URLs whose host matches configured
 * patterns. initShopRouter configures the SDK from the app environment. interceptShopRouter checks
 * the host against regex rules and, on a match, asks the SDK to route; the nested callback then
 * opens the chosen target through Nav.
 */
package com.taobao.trip.urlrouter;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.nav.Nav;
import com.taobao.tao.shop.ITBRouterUserInfoProvider;
import com.taobao.tao.shop.ITBUrlRouteCallback;
import com.taobao.tao.shop.TBShopPageType;
import com.taobao.tao.shop.TBShopRouter;
import com.taobao.tao.shop.TBShopRouterConfig;

import mivevan.android.uniapi.UniApi;

import java.util.regex.Pattern;

public class ShopRouter {

    /**
     * Receives the SDK's routing decision. Search pages go to a fixed search page that keeps the
     * original query, and every other page type opens the given URL unchanged.
     */
    public static class TripShopUrlRouteCallback implements ITBUrlRouteCallback {

        private Context context;

        public TripShopUrlRouteCallback(Context context) {
            this.context = context;
        }

        @Override
        public void handleUrlRoute(TBShopPageType pageType, String url) {
            if (pageType == TBShopPageType.SHOP_PAGE_SEARCH) {
                try {
                    String targetUrl = "https://h5.m.taobao.com/trip/rx-shop-search/list/index.html" + "?_wx_tpl=https%3A%2F%2Fh5.m.taobao.com%2Ftrip%2Frx-shop-search%2Flist%2Findex.weex.js&";
                    // Appends everything after the first "?", so ".../search?q=a&s=1" adds
                    // "q=a&s=1". Without a "?", indexOf gives -1 and the whole URL is appended. If
                    // this throws, the original URL is opened.
                    targetUrl += url.substring(url.indexOf("?") + 1);
                    url = targetUrl;
                } catch (Exception e) {
                    UniApi.getLogger().e(UrlRouterManager.TAG, "handleUrlRoute: " + url, e);
                }
            }
            Nav.from(context).toUri(url);


        }
    }

    public static void initShopRouter(Application application) {
        UniApi.getEnvironment();
        TBShopRouterConfig.Builder builder = TBShopRouterConfig.newBuilder();
        builder.setAppInfo(UniApi.getEnvironment().getAppKey(), UniApi.getEnvironment().getAppVersion());

        // Unknown environment types fall back to release, the same as RELEASE.
        switch (UniApi.getEnvironment().getEnvType()) {
            case RELEASE:
                builder.useReleaseEnv();
                break;
            case PRECAST:
                builder.usePrecastEnv();
                break;
            case DAILY:
            case DAILY2:
                builder.useDailyEnv();
                break;
            default:
                builder.useReleaseEnv();
                break;
        }
        builder.setRuleFile("shop-rule.json", 4, 1);
        // The anonymous provider overrides nothing, which compiles only because the interface
        // declares no abstract methods.
        builder.setUserInfoProvider(new ITBRouterUserInfoProvider() {
        });
        TBShopRouter.init(application, builder.build());
    }

    public static boolean interceptShopRouter(Context context, String uri) {
        try {
            String host = Uri.parse(uri).getHost();
            // These are the defaults used when the config center has no value. Rules are regexes
            // tried with find() anchored at the end of the host, so "shop123.m.taobao.com" matches
            // the first one but a host that goes on with another domain does not.
            String defaultRules = JSON.toJSONString(new String[]{"shop\\d*(\\.m)?\\.taobao\\.com", "[\\w-]+\\.m\\.tmall\\.com", "[\\w-]+\\.fliggy\\.com"});
            // A config center value, when present, replaces these defaults and must be a JSON
            // array of regex strings.
            String result = UniApi.getConfigCenter().getString("url_router", "shop_router_intercept", defaultRules);
            JSONArray array = JSON.parseArray(result);
            boolean intercept = false;
            for (int i = 0; i < array.size(); i++) {
                String rule = array.getString(i);
                // A URI without a host gives a null host, which makes the matcher throw. That
                // case, an invalid regex and malformed config all end in the catch below and
                // return false.
                if (Pattern.compile("(?:" + rule + ")$").matcher(host).find()) {
                    intercept = true;
                    break;
                }
            }
            if (intercept) {
                return TBShopRouter.from(uri).route(new TripShopUrlRouteCallback(context)).intercepted;
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(UrlRouterManager.TAG, "shopRouterIntercept: " + uri, e);
        }

        return false;
    }

}
