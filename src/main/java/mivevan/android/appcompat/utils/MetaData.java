/*
 * Reads the application's manifest meta-data through the package manager and keeps the Bundle in a
 * static cache after the first non-null load. getValue looks a key up there and returns its
 * toString, so an integer entry 5 comes back as "5".
 */
package mivevan.android.appcompat.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import mivevan.android.context.StaticContext;

public class MetaData {
    private static Bundle metaDataCache;

    private MetaData() {
    }

    public static String getValue(String key) {
        Bundle metaData = loadMetaData();
        if (metaData == null) {
            return null;
        }
        Object obj = metaData.get(key);

        if (obj != null) {
            return obj.toString();
        }

        return null;
    }

    public static Bundle loadMetaData() {
        // The cache only short-circuits after a non-null load; if the app has no meta-data, each
        // call queries the package manager again.
        if (metaDataCache != null) {
            return metaDataCache;
        }
        Context context = StaticContext.getContext();
        try {
            metaDataCache = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;

            return metaDataCache;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return null;
    }
}
