/*
 * Holds one process-wide, thread-safe map from string keys to TripFlutterPage instances; the
 * static getter returns the live map, not a copy.
 */
package com.taobao.trip.flutter.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TripFlutterPageMap {

    private static Map<String, TripFlutterPage> pageMap = new ConcurrentHashMap<>();

    public static Map<String, TripFlutterPage> getPageMap() {
        return pageMap;
    }

}
