package com.taobao.trip.fliggydinamicx.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

/**
 * Opens a template's link after tracking the click.
 */
public class FliggyOpenPageHelper {
    public static void openPageWithUT(View view, Context context, String url, String trackName, String spm, Map<String, String> args) {
        UniApi.getUserTracker().uploadClickProps(view, trackName, args, spm);
        if (!TextUtils.isEmpty(url)) {
            UniApi.getZenvelixNavigator().openPageDefault(context, url, null);
        }
    }
}
