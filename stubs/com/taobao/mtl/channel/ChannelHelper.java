/*
 * Stand-in for the channel SDK (com.taobao.mtl.channel): reads the channel id (ttid) the build
 * wrote into the manifest meta-data "ttid"; null when there is none.
 */
package com.taobao.mtl.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelHelper {
    public static String getTtid(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("ttid");
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
