/*
 * Keeps one process-wide table of URL rewrite rules, filled in the background from an A/B
 * experiment service and read by the router filter for each navigation. fetchBucketInfo runs only
 * while the remote switch is "1". It decodes the "configs" JSON of each experiment entry into an
 * AbBucketInfoNet, then stores it or removes it by its authorityAndPath. getBucketInfo looks up
 * the rule for an intent's URI and sends a tracking event for logged-in users.
 * BucketInfoFusionCallBack also clears and refills the same map.
 */
package com.taobao.trip.commonbusiness.urlprocesser;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.ConfigCenter;
import com.taobao.trip.commonbusiness.mendel.MendelABManager;
import com.taobao.trip.commonbusiness.mendel.MendelBeanData;
import com.taobao.trip.commonbusiness.urlprocesser.databean.AbBucketInfoNet;

import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AbBucketInfoManager {
    static final String TAG = AbBucketInfoManager.class.getSimpleName();
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static final AbBucketInfoManager ourInstance = new AbBucketInfoManager();

    private static final String AB_INFO_KEY = "client_biz_ab";

    private static final String AB_INFO_KEY_RELEASE = "client_biz_ab_release";

    private static final String s_key_abBucketInfo = "ab_bucket_url";

    /**
     * Package-visible so BucketInfoFusionCallBack can clear and refill it directly.
     */
    Map<String, AbBucketInfoNet> mAbBucketInfoMap = new HashMap<>();

    private AbBucketInfoManager() {
        //do nothing
    }

    /**
     * The switch is off unless the "vaild" key of "zenvelix_common_ab_url" is "1"; when the key is
     * missing the default "0" keeps it off.
     */
    private boolean isAbEnabled() {
        String value = ConfigCenter.getInstance().getConfig("zenvelix_common_ab_url", "vaild", "0");
        return AbtestUrlIntercepter.AB_VAILD.equals(value);
    }


    static AbBucketInfoManager getInstance() {
        return ourInstance;
    }

    public void fetchBucketInfo() {
        if(!isAbEnabled()){
            return;
        }
        //获取数据
        UniApi.getLogger().i(TAG, "start fetchBucketInfo");
        // Release builds request a separate experiment key, so test and release rules stay apart.
        String abInfoKey = AB_INFO_KEY;
        if (EnvConstant.RELEASE == UniApi.getEnvironment().getEnvConstant()) {
            abInfoKey = AB_INFO_KEY_RELEASE;
        }

        MendelABManager.getInstance().requestABInfoAsync(abInfoKey, new MendelABManager.ICallBack() {
            @Override
            public void callBackSuccess(Map<String, MendelBeanData> map) {
                try {
                    // A null or empty result leaves the rules already loaded in place.
                    if (map == null || map.isEmpty()) {
                        //do nothing
                    } else {
                        UniApi.getLogger().i(TAG, "get ABInfoAsync success data:" + map);
                        Set<String> keys = map.keySet();
                        for (String key : keys) {
                            MendelBeanData mendelBeanData = map.get(key);
                            if(mendelBeanData == null){
                                continue;
                            }
                            // A missing "configs" entry throws here, and the catch below skips
                            // every entry left in the loop; the value is URL-encoded JSON.
                            String urlsParam = mendelBeanData.extInfo.get("configs").toString();
                            urlsParam = URLDecoder.decode(urlsParam,"UTF-8");
                            AbBucketInfoNet bucketInfoNet = JSON.parseObject(urlsParam, AbBucketInfoNet.class);
                            if (bucketInfoNet != null && bucketInfoNet.authorityAndPath != null){
                                // An empty suffixValue removes a rule already stored for that
                                // path; if none is stored, the entry is stored anyway.
                                if(TextUtils.isEmpty(bucketInfoNet.suffixValue) && mAbBucketInfoMap.containsKey(bucketInfoNet.authorityAndPath)){
                                    mAbBucketInfoMap.remove(bucketInfoNet.authorityAndPath);
                                } else {
                                    mAbBucketInfoMap.put(bucketInfoNet.authorityAndPath, bucketInfoNet);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    UniApi.getLogger().error(TAG, e);
                }
            }

            // On failure the previous rules stay in effect.
            @Override
            public void callBackFailue(int i, String s) {

            }
        });
    }


    public AbBucketInfoNet getBucketInfo(Intent intent) {

        AbBucketInfoNet bucketInfo = null;
        Uri data = intent.getData();
        if (data != null && mAbBucketInfoMap != null && !mAbBucketInfoMap.isEmpty()) {
            String pathKey;
            if (EnvConstant.RELEASE != UniApi.getEnvironment().getEnvConstant()) {
                pathKey = data.getPath();
            } else {
                pathKey = data.getAuthority() + data.getPath();
            }

            if (mAbBucketInfoMap.containsKey(pathKey)) {
                bucketInfo = mAbBucketInfoMap.get(pathKey);
            }
        }
        Map<String,String> params = new HashMap<>();
        // Logged-in users send result "0" when no rules are loaded and "1" otherwise, on every
        // call, even when no rule matches this URI.
        if (mAbBucketInfoMap != null && mAbBucketInfoMap.isEmpty() && UniApi.getLogin().hasLogin()) {
            params.put("result","0");
            // get配置，但是配置为空
            UniApi.getUserTracker().trackCommitEvent("zenvelix_biz_common_ab",null,params);
        } else if (mAbBucketInfoMap != null && mAbBucketInfoMap.size() > 0 && UniApi.getLogin().hasLogin()) {
            // get配置成功
            params.put("result","1");
            UniApi.getUserTracker().trackCommitEvent("zenvelix_biz_common_ab",null,params);
        }
        return bucketInfo;
    }

}
