/*
 * Performs one-time setup of the URL rule framework. It stores the application, app key and cache
 * version in static fields that the downloader, cache and request classes read later. It then
 * registers the bundle rules with TBUrlRuleEngine, fetches the Orange configs for both rule
 * groups, subscribes a listener to their updates, and registers a monitoring measure.
 */
package com.taobao.tao.shop.rule;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.shop.TBUrlRuleEngine;

public class ShopRuleInit {
    /**
     * 框架是否初始化。
     */
    public static boolean initialized = false;

    public static Application application;
    public static String appKey;
    public static int cacheVersion;
    private static boolean monitorRegistered = false;


    public static void init(Application app, String appKey,String appVersion, int cacheVersion) {
        // Repeat calls return early, because initialized is set only after the rules and listeners
        // are registered.
        if (initialized ){
            return;
        }
        // Invalid arguments, including a negative cacheVersion, abort before any static field is
        // written, so a later valid call can still initialize.
        if (app == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appVersion) || cacheVersion < 0){
            return;
        }
        application = app;
        ShopRuleInit.cacheVersion = cacheVersion;
        ShopRuleInit.appKey = appKey;

        //register rules

        TBUrlRuleEngine.getInstance().registerRules(TBBundleUrlRuleRegister.getBundleRules());

        String groups[] = new String[]{TBBundleUrlRuleRegister.FIRST_BUNDLE_NAME,TBBundleUrlRuleRegister.SECOND_BUNDLE_NAME};
        OrangeConfig.getInstance().getConfigs(TBBundleUrlRuleRegister.FIRST_BUNDLE_NAME);
        OrangeConfig.getInstance().getConfigs(TBBundleUrlRuleRegister.SECOND_BUNDLE_NAME);
        // The listener gets TBUrlRuleCache so it can read each group's saved version when that
        // group changes.
        OrangeConfig.getInstance().registerListener(groups, new TBUrlRuleOrangeConfigListener(TBUrlRuleCache.getInstance()));

        Log.e("ShopRuleInit","ShopRule init success");
        initialized = true;

        if (!monitorRegistered){
            monitorRegistered = true;
            DimensionSet dimensions = DimensionSet.create()
                    .addDimension("type");
            AppMonitor.register("Page_Shop", "RouterCoast", MeasureSet.create()
                    .addMeasure("coast"), dimensions);
        }
    }
}
