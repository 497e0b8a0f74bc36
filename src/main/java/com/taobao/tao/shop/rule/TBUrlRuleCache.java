/*
 * Singleton that keeps each bundle's rule version in the default SharedPreferences under a fixed
 * prefix plus the bundle name. Rule content is handled by RuleUtil, and bundle metadata comes from
 * TBBundleUrlRuleRegister.
 */
package com.taobao.tao.shop.rule;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.taobao.tao.shop.rule.data.TBBundleUrlRuleInfo;
import com.taobao.tao.shop.rule.util.RuleUtil;

public class TBUrlRuleCache implements ITBUrlRuleCache {

    private static TBUrlRuleCache instance = new TBUrlRuleCache();

    private TBUrlRuleCache() {
    }

    /**
     * preference key
     */
    private String buildPrefKey(String bundleName) {
        // A null or empty bundleName yields the bare prefix, so all such calls share one key. For
        // example, bundle "shop" gives the prefix followed by "-shop".
        StringBuilder builder = new StringBuilder();
        builder.append("com.taobao.tao.shop.ruleversion.cache.key");
        if (!TextUtils.isEmpty(bundleName)) {
            builder.append("-");
            builder.append(bundleName);
        }
        return builder.toString();
    }


    public static TBUrlRuleCache getInstance() {
        return instance;
    }

    @Override
    public String getSavedVersion(String bundleName) {
        // Returns null when no version has been saved for the bundle.
        return  PreferenceManager.getDefaultSharedPreferences(ShopRuleInit.application).getString(buildPrefKey(bundleName),null);
    }

    @Override
    public boolean hasNewerRule(String bundleName, String version) {
        // Passes the second argument to RuleUtil.saveRules. Callers hand rule JSON or an empty
        // string here, and the result decides whether a version gets saved.
        return RuleUtil.saveRules(version,bundleName);
    }

    @Override
    public boolean saveVersion(String bundleName, String version) {
        // apply() writes asynchronously, and the return value is always false.
        PreferenceManager.getDefaultSharedPreferences(ShopRuleInit.application).edit().putString(buildPrefKey(bundleName),version).apply();
        return false;
    }

    @Override
    public String loadLocalRule(String bundleName) {
            TBBundleUrlRuleInfo info  = TBBundleUrlRuleRegister.getRuleInfo(bundleName);
            // Returns null for an unregistered bundle or one without a rule file name.
            if(info != null && !TextUtils.isEmpty(info.mRuleFileName)){
                return RuleUtil.readRuleFile(info.mRuleFileName);
            }
            return null;
    }
}
