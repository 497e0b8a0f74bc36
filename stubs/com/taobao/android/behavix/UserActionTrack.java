// Stand-in for the on-device behaviour SDK's com.taobao.android.behavix.UserActionTrack: user actions
// for on-device rules. That SDK is not part of this app: the actions are written to the log.
package com.taobao.android.behavix;

import android.util.Log;

import java.util.Arrays;

public class UserActionTrack {

    public static void commitTap(String scene, String actionName, String spm, String bizId, String... args) {
        Log.d("UserActionTrack", "tap " + scene + " " + actionName + " " + spm + " " + Arrays.toString(args));
    }

    public static void commitRequest(String scene, String methodName, String uuid, String... args) {
        Log.d("UserActionTrack", "request " + scene + " " + methodName + " " + uuid + " " + Arrays.toString(args));
    }
}
