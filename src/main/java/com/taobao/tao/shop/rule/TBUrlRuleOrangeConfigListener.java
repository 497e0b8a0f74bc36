/*
 * Reacts to Orange updates for the two rule groups by running the downloader's version check with
 * that group's saved version.
 */
package com.taobao.tao.shop.rule;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfigListener;

public class TBUrlRuleOrangeConfigListener implements OrangeConfigListener {


    private final ITBUrlRuleCache ruleCache;

    public TBUrlRuleOrangeConfigListener(ITBUrlRuleCache cache){
        ruleCache = cache;
    }

    /**
     * 监听基线配置更新
     */
    @Override public void onConfigUpdate(String groupName) {

        if(TextUtils.isEmpty(groupName)){
            return;
        }
        if(TBBundleUrlRuleRegister.FIRST_BUNDLE_NAME.equals(groupName) ||
           TBBundleUrlRuleRegister.SECOND_BUNDLE_NAME.equals(groupName)
                ){
            // A bundle with no saved version yields null, so checkAndDownload returns without
            // checking.
            String saveVersion = ruleCache.getSavedVersion(groupName);
            TBUrlRuleDownloader.checkAndDownload(groupName,saveVersion);
        }
    }
}
