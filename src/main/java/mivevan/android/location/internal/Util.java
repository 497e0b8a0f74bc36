/*
 * Sends location analytics events through the user tracker from UniApi. reportLocation merges the
 * caller's extra properties with status, method and the two timings, and fills in the current page
 * if the caller gave none; reportLocationStatus is the shortcut with no timings or extras.
 * reportCache and reportDistribution each send their own event with a small fixed set of keys.
 */
package mivevan.android.location.internal;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class Util {

    public static boolean enabled = true;

    public static void reportLocationStatus(String status, String method) {
        // Both timings are sent as "0" and no extra properties are merged.
        reportLocation(status, method, 0, 0, null);
    }

    public static void reportLocation(
            String status,
            String method,
            long deviceLocatingTime,
            long reverseGeocodingTime,
            Map<String, String> otherProps) {
        // Failures reported while offline are dropped: nothing is sent when status is "Fail" and
        // the network check is false. The constant-first comparison means a null status does not
        // throw.
        if ("Fail".equals(status) && !EnvironUtils.isNetworkConnected(null)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The caller's properties go in first, so the fixed keys written below overwrite any entry
        // of the same name in otherProps.
        if (otherProps != null && otherProps.size() > 0) {
            params.putAll(otherProps);
        }
        params.put("location_status", status);
        params.put("location_method", method);
        params.put("location_time_device_locating", Long.toString(deviceLocatingTime));
        params.put("location_time_reverse_geocoding", String.valueOf(reverseGeocodingTime));
        // A currentPage passed in otherProps wins; otherwise the tracker's current page name is
        // used.
        if (!params.containsKey("currentPage")) {
            params.put("currentPage", UniApi.getUserTracker().getCurrentPageName());
        }
        UniApi.getUserTracker().trackEvent("location_event", null, params);
    }

    public static void reportCache(String method, String status) {
        Map<String, String> params = new HashMap<>();
        params.put("cache_method", method);
        params.put("cache_status", status);
        if (!params.containsKey("currentPage")) {
            params.put("currentPage", UniApi.getUserTracker().getCurrentPageName());
        }
        UniApi.getUserTracker().trackEvent("location_cache", null, params);
    }

    public static void reportDistribution(String locationType, double distance) {
        Map<String, String> params = new HashMap<>();
        params.put("location_type", locationType);
        params.put("distance", String.valueOf(distance));
        UniApi.getUserTracker().trackEvent("location_distribution", null, params);
    }
}
