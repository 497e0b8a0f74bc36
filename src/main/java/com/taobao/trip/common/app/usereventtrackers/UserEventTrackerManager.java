/*
 * A process-wide registry of event trackers keyed by class name, created lazily through a holder
 * class. The constructor registers and starts the built-in network and screen recording trackers.
 */
package com.taobao.trip.common.app.usereventtrackers;

import com.taobao.trip.common.app.usereventtrackers.defaulttrackers.NetworkEventTracker;
import com.taobao.trip.common.app.usereventtrackers.defaulttrackers.ScreenRecordingEventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理用户行为事件追踪任务
 */
public class UserEventTrackerManager {

    /**
     * Keyed by the tracker's class name, so at most one tracker of each class is kept.
     */
    private final Map<String, UserEventTracker> trackers = new HashMap<>();

    private UserEventTrackerManager() {
        // 直接在这个方法中填写UserEventTracker的子类，便于管理所有的UserEventTracker实现类
        addEventTracker(new NetworkEventTracker()); //埋网络连接的点
        addEventTracker(new ScreenRecordingEventTracker()); //埋录屏
    }

    public static final UserEventTrackerManager getInstance() {
        return Holder.instance;
    }

    /**
     * A null tracker is ignored, and so is a second tracker of an already registered class; the
     * second one is never started.
     */
    public void addEventTracker(UserEventTracker userEventTracker) {
        if (userEventTracker != null) {
            String key = userEventTracker.getClass().getName();
            if (!trackers.containsKey(key)) {
                trackers.put(key, userEventTracker);
                userEventTracker.startTrack();
            }
        }
    }

    /**
     * Unchecked cast to the caller's type; returns null if no tracker of that class was added.
     */
    public <T extends UserEventTracker> T getTracker(Class cls) {
        return (T) trackers.get(cls.getName());
    }

    /**
     * Returns a copy, so changes to the returned map do not add or remove registered trackers.
     */
    public Map<String, UserEventTracker> getTrackers() {
        return new HashMap<>(trackers);
    }

    /**
     * Empty body; calling it only ensures the singleton and its default trackers exist.
     */
    protected void init() {

    }

    private static final class Holder {
        private static final UserEventTrackerManager instance = new UserEventTrackerManager();
    }
}
