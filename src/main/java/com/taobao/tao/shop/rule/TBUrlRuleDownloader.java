/*
 * Decides whether a bundle's rules need refreshing and fetches them over MTOP. checkAndDownload
 * compares the local version with a major version published in the bundle's Orange group. When
 * TBUrlRuleVersionCheck reports an update is needed, downloadRules requests rules on a background
 * task. The response listener validates the payload, rebuilds a JSON document of author, rules and
 * version, and hands it to TBUrlRuleDataManager.saveRuleAsync. Callers get nothing back; new rules
 * surface only through the data manager's cache.
 */
package com.taobao.tao.shop.rule;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.remotebusiness.IRemoteParserListener;
import com.taobao.tao.shop.rule.data.TBBundleUrlRuleInfo;
import com.taobao.tao.shop.rule.mtop.MtopShopRuleVersionedRulesRequest;
import com.taobao.tao.shop.rule.mtop.MtopShopRuleVersionedRulesResponse;
import com.taobao.tao.shop.rule.mtop.MtopShopRuleVersionedRulesResponseData;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 负责规则数据的下载
 */
class TBUrlRuleDownloader{
     /**
      * A null or empty bundleName or version, or an unregistered bundle, returns without any
      * network call.
      */
     static void checkAndDownload(@Nullable String bundleName,@Nullable String version) {
        if(TextUtils.isEmpty(bundleName)||TextUtils.isEmpty(version)){
            return;
        }
         TBBundleUrlRuleInfo info = TBBundleUrlRuleRegister.getRuleInfo(bundleName);
         if(info == null){
             return;
         }
         // The Orange key is "majorVersion_" plus the bundle's mFirstBitVersion, read from the
         // group named after the bundle. For example, an mFirstBitVersion of 2 gives the key
         // majorVersion_2.
         String firstBitVersion = "majorVersion_"+info.mFirstBitVersion;
        String sFirstBitVersion = OrangeConfig.getInstance().getConfig(bundleName, firstBitVersion, null);
        if (TextUtils.isEmpty(version)) {
            version =info.mBaseLineVersion; //引用内基线版本进行对比
        }

        // A missing Orange value means no download. The request then uses resolveVersion, the
        // saved or baseline version, rather than the version just compared.
        if (!TextUtils.isEmpty(sFirstBitVersion) &&(!TextUtils.isEmpty(version)) &&  TBUrlRuleVersionCheck.needUpdate(version,sFirstBitVersion)) {
            Log.e("ShopRule","ShopRule download from update");
            downloadRules(bundleName,TBUrlRuleDataManager.getInstance().resolveVersion(bundleName));
        }
    }


    private static void downloadRules( final String bundleName,final String version) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String lastestVersion = version;
                // An empty version falls back to the baseline, and if that is empty too, no
                // request is made.
                if(TextUtils.isEmpty(version)){
                    lastestVersion = TBBundleUrlRuleRegister.getBaseLineVersion(bundleName);
                }
                if(TextUtils.isEmpty(lastestVersion)){
                    return null;
                }
                TBUrlRuleBusiness modelLoader = new TBUrlRuleBusiness();

                MtopShopRuleVersionedRulesRequest request  = new MtopShopRuleVersionedRulesRequest();
                request.setVersion(lastestVersion);
                request.setBizType(bundleName);

                final String finalVersion = lastestVersion;

                modelLoader.setMtopListener(new IRemoteParserListener() {
                    @Override public void parseResponse(MtopResponse response) {
                        try {
                            // The thread check only logs, and parsing runs on whichever thread
                            // delivers the callback.
                            boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
                            if (!isMainThread) {
                                Log.d("ShopRule", "no isMainThread");
                            }
                            // A missing body, data object or rules field ends the callback
                            // silently with nothing saved.
                            if (response == null || response.getBytedata() == null) {
                                Log.e("ShopRule","ShopRuleDownloader error");
                                return;
                            }

                            MtopShopRuleVersionedRulesResponse mtopRes =
                                    JSON.parseObject(response.getBytedata(), MtopShopRuleVersionedRulesResponse.class);

                            if (mtopRes == null || mtopRes.getData() == null) {
                                return;
                            }

                            MtopShopRuleVersionedRulesResponseData data = mtopRes.getData();
                            Object rules = data.rules;
                            if (rules == null) {
                                return;
                            }
                            final String remoteVer = data.version;

                            // The download is ignored if the remote version isn't newer by
                            // TBUrlRuleVersionCheck, or if it equals the version that was
                            // requested.
                            if (TBUrlRuleVersionCheck.isNewerVersion(bundleName,remoteVer)  ==false) {
                                return;
                            }

                            // rules version no change
                            if(remoteVer.equals(finalVersion)){
                                return;
                            }
                            // The JSON built here is what saveRuleAsync both passes to RuleUtil
                            // and parses into the cached response.
                            Map<String, Object> map = new HashMap<>();
                            map.put("author", data.author);
                            map.put("rules", rules);
                            map.put("version", data.version);
                            String json = JSON.toJSONString(map);
                            TBUrlRuleDataManager.getInstance().saveRuleAsync(bundleName,json, data.version);
                            Log.e("ShopRule","ShopRuleDownloader request success----->"+ data.version);
                        } catch (Exception e) {
                            Log.e("ShopRule","download error,"+e.getMessage());
                        }
                    }
                });

                // The version string also serves as the request context. The method argument is
                // passed through unchanged to startRequest.
                modelLoader.sendRequest(lastestVersion, 0, request, MtopShopRuleVersionedRulesResponse.class);
                return null;
            }
        }.execute();

    }



}
