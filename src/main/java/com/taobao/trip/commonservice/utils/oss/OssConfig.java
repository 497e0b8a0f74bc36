package com.taobao.trip.commonservice.utils.oss;

import mivevan.android.uniapi.UniApi;

/**
 * The OSS host of each oss type, from the config center (namespace "zenvelix_oss_config", key the
 * oss type); "" when none is configured.
 */
public class OssConfig {
    public static String getHost(int ossType) {
        return UniApi.getConfigCenter().getString("zenvelix_oss_config", String.valueOf(ossType), "");
    }
}
