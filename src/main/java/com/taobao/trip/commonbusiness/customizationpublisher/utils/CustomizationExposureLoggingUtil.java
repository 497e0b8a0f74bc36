/*
 * Reports an exposure of a publisher element to the UniApi user tracker on page
 * Page_common_publish_tp. It passes spm as the first and third arguments and puts both spm and the
 * static ZenvelixPublisherActivity.mEditType, as bizType, into the properties.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.utils;

import android.view.View;

import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class CustomizationExposureLoggingUtil {
    public static void exposureLogging(View view, String spm) {
        Map<String, String> pageProps = new HashMap<>(2);
        pageProps.put("spm", spm);
        pageProps.put("bizType", ZenvelixPublisherActivity.mEditType);
        UniApi.getUserTracker().trackExposure(spm, "Page_common_publish_tp", spm, pageProps);
    }
}
