// Stand-in for com.ut.mini.exposure.TrackerManager (outside user-tracking SDK): the singleton of the exposure tracker.
package com.ut.mini.exposure;

public class TrackerManager {
    private static final TrackerManager INSTANCE = new TrackerManager();

    public static TrackerManager getInstance() {
        return INSTANCE;
    }
}
