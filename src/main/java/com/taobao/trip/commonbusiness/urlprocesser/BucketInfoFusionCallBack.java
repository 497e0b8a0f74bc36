/*
 * Alternative loader for AbBucketInfoManager's rule map, driven by a Fusion response. Failure
 * drops all rules. A finished response replaces them with one AbBucketInfoNet per entry, keyed by
 * authorityAndPath.
 */
package com.taobao.trip.commonbusiness.urlprocesser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.urlprocesser.databean.AbBucketInfoNet;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.Set;

class BucketInfoFusionCallBack extends FusionCallBack {
    /**
     * The manager whose map this callback changes directly.
     */
    final AbBucketInfoManager owner;

    BucketInfoFusionCallBack(AbBucketInfoManager owner) {
        this.owner = owner;
    }

    @Override
    public void onFailed(FusionMessage fusionMessage) {
        super.onFailed(fusionMessage);
        // Unlike fetchBucketInfo, a failure here removes all loaded rules.
        owner.mAbBucketInfoMap.clear();
    }

    @Override
    public void onFinish(FusionMessage fusionMessage) {
        super.onFinish(fusionMessage);

        try {
            // A response that is not a JSONObject throws, is logged, and leaves the map untouched.
            JSONObject data = (JSONObject) fusionMessage.getResponseData();

            if (data != null) {
                Map infoMap = JSON.toJavaObject(data, Map.class);
                // Cleared before the null check, so a response that converts to null leaves no
                // rules. Each value is converted to an AbBucketInfoNet. A value that cannot be
                // converted throws and leaves the map partly filled.
                owner.mAbBucketInfoMap.clear();
                if (infoMap == null) {
                    return;
                }
                Set<String> keySet = infoMap.keySet();
                for (String key : keySet) {
                    // The response's own keys are ignored. Unlike fetchBucketInfo, entries are not
                    // skipped when authorityAndPath is null.
                    AbBucketInfoNet bucketInfoNet = JSON.toJavaObject((JSON) infoMap.get(key), AbBucketInfoNet.class);
                    if (bucketInfoNet != null) {
                        // Entries that share an authorityAndPath overwrite each other, and the
                        // last one wins.
                        owner.mAbBucketInfoMap.put(bucketInfoNet.authorityAndPath, bucketInfoNet);
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().error(AbBucketInfoManager.TAG, e);
        }

    }
}
