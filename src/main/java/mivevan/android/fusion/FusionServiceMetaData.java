/*
 * Builds a table from the application's meta-data bundle that maps each fusion service name to its
 * package and implementation class name, and keeps it in a static field. Only keys whose first
 * dot-separated segment is "FusionService" and whose second is "mivevan" are kept, both compared
 * case-insensitively. The first segment is checked by isFusionServiceKey and the second by
 * isMivevanPackage.
 */
package mivevan.android.fusion;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import mivevan.android.appcompat.utils.MetaData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FusionServiceMetaData {

    private FusionServiceMetaData() {
    }
    // key: fusionservice name, value: {packagename, fusionservice implement name}
    private static Map<String, Pair<String, String>> services;

    // key: fusionservice name, value: {packagename, fusionservice implement name}
    public static Map<String, Pair<String, String>> getServices() {
        if (services != null) {
            return Collections.unmodifiableMap(services);
        }

        Bundle metaData = MetaData.loadMetaData();

        Iterator<String> keys = metaData.keySet().iterator();
        Map<String, Pair<String, String>> result = new HashMap<>(5);

        while (keys.hasNext()) {

            String metaDataName = keys.next();

            // metaDataName的格式如下：
            // (1) Mivevan.Setting
            // (2) Mivevan.Provider.qa
            // (3) Mivevan.Plugin.language-api
            // (4) Mivevan.Plugin.language-impl
            // (5) FusionService.mivevan.assets-api
            // (6) FusionService.mivevan.assets-impl
            // (7) FusionService.mivevan.assets-mock-impl
            String[] seg = metaDataName.split("\\.");

            // Other meta-data forms, such as the Mivevan.* keys listed above, are skipped here.
            if (!isFusionServiceKey(seg)) {
                continue;
            }

            // Example: "FusionService.mivevan.assets-impl" gives package "mivevan", name
            // "assets-impl", and the meta-data string as the class. Middle segments beyond the
            // second are ignored.
            if (seg.length >= 3) {
                String packageName = seg[1];
                String fusionServiceName = seg[seg.length - 1];
                if (isMivevanPackage(packageName)) {
                    // Two keys that end in the same last segment map to one name. The one put last
                    // wins, and which one that is depends on the bundle's key order.
                    result.put(fusionServiceName, Pair.create(packageName, metaData.getString(metaDataName)));
                }
            }
        }

        services = result;
        return Collections.unmodifiableMap(result);
    }

    private static boolean isMivevanPackage(String packageName) {
        return "mivevan".equalsIgnoreCase(packageName);
    }

    private static boolean isFusionServiceKey(String[] seg) {
        // A key made only of dots splits to an empty array, so this guard avoids reading seg[0]
        // out of range.
        if (seg.length == 0) {
            return false;
        }

        String prefix = seg[0];
        if (TextUtils.isEmpty(prefix)) {
            return false;
        } else {
            return "FusionService".equalsIgnoreCase(prefix);
        }
    }
}
