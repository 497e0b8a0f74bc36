/*
 * Sends a region exposure event for the common publish page to the shared user tracker, tagged
 * with the given spm and the edit type held in a static field of the publisher activity.
 */
package com.taobao.trip.commonbusiness.commonpublisher.utils;

import android.view.View;

import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class ExposureLoggingUtil {
    /**
     * 区域曝光打点
     * @param spm 区域spm
     */
    public static void exposureLogging(View v, String spm){
        Map<String, String> params = new HashMap<>(2);
        params.put("spm", spm);
        // Read at call time, so the activity's edit type must already be set, or the event carries
        // whatever value the field holds then.
        params.put("bizType", ZenvelixPublisherActivity.mEditType);
        UniApi.getUserTracker().trackExposure(spm, "Page_common_publish", spm, params);
    }
}
