/*
 * Lets the shop router take over act_webview and weex_view intents whose wrapped url is a shop
 * page. It does nothing until ShopRuleInit reports it is initialized. The wrapped url's host is
 * matched against regular expressions read as a JSON array from the config center, with a built-in
 * list as the default. On a match the url goes to TBShopRouter with a TripShopUrlRouteCallback,
 * and filter returns false when the flag read from that result is true. Every other outcome,
 * including an exception, passes the intent down the chain.
 */
package com.taobao.trip.urlrouter.processors.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.shop.TBShopRouter;
import com.taobao.tao.shop.rule.ShopRuleInit;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.ShopRouter;
import com.taobao.trip.urlrouter.UrlRouterManager;

import mivevan.android.uniapi.UniApi;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopIntercept implements RouterIntentFilter {


    static {
        new AtomicBoolean(false);
    }



    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {
        // Passes the intent through untouched when ShopRuleInit.initialized is false.
        if(!ShopRuleInit.initialized) {
            return chain.doFilter(context, intent);
        }

        Uri uri = intent.getData();


        if (uri != null && Utils.multiEquals(uri.getScheme(), "zenvelix") && Utils.multiEquals(uri.getHost(), "act_webview", "weex_view")) {
            String url = intent.getStringExtra("url");

            boolean isWhiteList = false;

            try {
                Uri tmp = Uri.parse(url);

                String shopDomain = tmp.getHost();

                String defaultWhiteList = JSON.toJSONString(new String[] { "shop\\d*(\\.m)?\\.taobao\\.com",
                    "[\\w-]+\\.m\\.tmall\\.com", "[\\w-]+\\.fliggy\\.com" });

                // Any failure while reading the list, compiling a pattern or matching is caught
                // below, and the intent then continues down the chain.
                String whiteListStr = UniApi.getConfigCenter().getString("url_router",
                    "shop_router_intercept", defaultWhiteList);

                JSONArray whiteList = JSON.parseArray(whiteListStr);

                for (int i = 0; i < whiteList.size(); i++) {
                    String host = whiteList.getString(i);
                    // The rule is anchored at the end of the host: "shop\d*(\.m)?\.taobao\.com" accepts
                    // "shop123.m.taobao.com" but not a host that goes on with another domain.
                    Pattern p = Pattern.compile("(?:" + host + ")$");

                    // find needs no start anchor, so a host with any prefix before a match also
                    // passes.
                    Matcher m = p.matcher(shopDomain);

                    if(m.find()){
                        isWhiteList = true;
                        break;
                    }
                }

                // The url is offered to the shop router only after a pattern matched; otherwise it
                // stays on its container route.
                if (isWhiteList) {
                    TBShopRouter router = TBShopRouter.f(url);

                    boolean handled = router.a(new ShopRouter.TripShopUrlRouteCallback(context)).a;
                    if (handled) {
                        return false;
                    }
                }
            } catch (Throwable e) {
                UniApi.getLogger().e(UrlRouterManager.TAG,
                    "ShopIntercept: " + url, e);
            }
        }

        return chain.doFilter(context, intent);
    }

}
