/*
 * Static helpers that send exposure and click tracking through UniApi's user tracker. Each one
 * puts the given spm value into the properties under "spm".
 */
package com.taobao.trip.commonbusiness.commonrate.utils;

import android.view.View;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class RateUserTrackUtil {
    public static void exposureLogging(View view, String spmId) {
        Map<String, String> exposureProps = new HashMap(2);
        exposureProps.put("spm", spmId);
        UniApi.getUserTracker().trackExposure(spmId, view, exposureProps);
    }

    public static void exposureLogging(View view, String spmIdD, Map<String, String> map) {
        Map<String, String> exposureProps = new HashMap<String, String>(2);
        exposureProps.put("spm", spmIdD);
        // The caller's entries go in after "spm", so a "spm" key in map overrides it. map must not
        // be null, since HashMap.putAll(null) throws NullPointerException.
        exposureProps.putAll(map);

        UniApi.getUserTracker().trackExposure(spmIdD, view, exposureProps);
    }


    public static void uploadClick(View view, String controlName, String spmc) {
        //UT spm 埋点
        Map<String, String> spmProps = new HashMap(2);
        spmProps.put("spm", spmc);
        // The spm value is passed twice: as a property and as the last argument.
        UniApi.getUserTracker().uploadClickProps(view, controlName, spmProps, spmc);
    }

    public static void uploadClick(View view, String controlName, String spmc, Map<String, String> map) {
        //UT spm 埋点
        Map<String, String> spmProps = new HashMap<>(2);
        spmProps.put("spm", spmc);
        // As in the exposure variant, caller entries are added last and can override "spm", and a
        // null map throws.
        spmProps.putAll(map);
        UniApi.getUserTracker().uploadClickProps(view, controlName, spmProps, spmc);
    }

    public static void exposureLoggingManual(String spm, String name, String pageName) {
        Map m = new HashMap(2);
        m.put("spm", spm);
        // A manual exposure with no view. The page name gets the "Page_" prefix, so "Detail" is
        // tracked as "Page_Detail".
        UniApi.getUserTracker().trackExposure(spm, "Page_" + pageName, name, m);
    }

}
