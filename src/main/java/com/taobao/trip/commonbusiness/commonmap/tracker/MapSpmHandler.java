/*
 * Forwards map click tracking to the UniApi user tracker, passing view, spm, properties and spmCnt
 * unchanged. The CD variant also passes a cd value to the spm-CD upload call.
 */
package com.taobao.trip.commonbusiness.commonmap.tracker;

import android.view.View;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class MapSpmHandler {
    public static void uploadClickProps(View view, String spm, Map<String, String> props, String spmCnt) {
        UniApi.getUserTracker().uploadClickProps(view, spm, props, spmCnt);
    }

    public static void uploadClickPropsCD(View view, String spm, Map<String, String> props, String spmCnt, String cd) {
        UniApi.getUserTracker().uploadClickPropsWithSpmCD(view, spm, props, spmCnt, cd);
    }
}
