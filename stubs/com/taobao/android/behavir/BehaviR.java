// Stand-in for the on-device behaviour SDK's com.taobao.android.behavir.BehaviR, which records page
// enters, leaves, taps and exposures for on-device rules. That SDK is not part of this app: the events
// are written to the log and nothing is stored.
package com.taobao.android.behavir;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class BehaviR {
    private static final String TAG = "BehaviR";
    private static final BehaviR INSTANCE = new BehaviR();

    public static BehaviR getInstance() {
        return INSTANCE;
    }

    public void registerConfig(String config, String bizName) {
        Log.d(TAG, "config of " + bizName);
    }

    public void commitEnter(String scene, String spm, Object page, String... args) {
        Log.d(TAG, "enter " + scene + " " + spm + " " + Arrays.toString(args));
    }

    public void commitLeave(String scene, String spm, Object page, String... args) {
        Log.d(TAG, "leave " + scene + " " + spm + " " + Arrays.toString(args));
    }

    public void commitTap(String scene, String spm, String action, String eventId, String... args) {
        Log.d(TAG, "tap " + scene + " " + spm + " " + eventId + " " + Arrays.toString(args));
    }

    public void trackAppear(String scene, String spm, String eventId, String action, String... args) {
        Log.d(TAG, "appear " + scene + " " + spm + " " + eventId + " " + Arrays.toString(args));
    }

    public void updateScene(String spm, Object page, Map<String, String> properties) {
        Log.d(TAG, "scene " + spm + " " + properties);
    }
}
