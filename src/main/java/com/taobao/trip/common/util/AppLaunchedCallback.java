package com.taobao.trip.common.util;

import android.content.Context;
import android.os.Bundle;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.uniapi.UniApi;

/**
 * Work that runs once the app has launched. Each one is named in the manifest by a meta-data entry
 * "AppLaunchedCallback.&lt;name&gt;" whose value is its class (public, with a no-argument
 * constructor); runAll creates and executes them in turn, and a failing one is logged and skipped.
 */
public abstract class AppLaunchedCallback {
    private static final String META_PREFIX = "AppLaunchedCallback.";

    public abstract void execute(Context context);

    public static void runAll(Context context) {
        Bundle metaData = MetaData.loadMetaData();
        if (metaData == null) {
            return;
        }
        for (String key : metaData.keySet()) {
            if (!key.startsWith(META_PREFIX)) {
                continue;
            }
            try {
                ((AppLaunchedCallback) Class.forName(metaData.getString(key)).newInstance()).execute(context);
            } catch (Throwable e) {
                UniApi.getLogger().e("AppLaunchedCallback", key, e);
            }
        }
    }
}
