package com.taobao.trip.fliggydinamicx.utils;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks a view for exposure tracking under its spm, with the template's track arguments as strings.
 */
public class ExposureUtils {
    public static void exposure(String spm, View view, JSONObject trackArgs) {
        Map<String, String> args = new HashMap<>();
        if (trackArgs != null) {
            for (String key : trackArgs.keySet()) {
                args.put(key, trackArgs.getString(key));
            }
        }
        UniApi.getUserTracker().trackExposure(spm, view, args);
    }
}
