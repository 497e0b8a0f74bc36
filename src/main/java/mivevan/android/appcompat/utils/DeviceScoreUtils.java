/*
 * Returns a device score from AliHardware, truncated to an int. If that call throws an Error, an
 * estimate from the SDK level is returned instead.
 */
package mivevan.android.appcompat.utils;

import android.os.Build;

import com.ali.alihadeviceevaluator.AliHardware;

public class DeviceScoreUtils {
    public static int getDeviceScore() {
        float deviceScore=0;
        try {
            deviceScore = AliHardware.getDeviceScore();
        } catch(Error e) {
            // Fall back to an estimate based on the Android version
            if (Build.VERSION.SDK_INT > 30) return 90;
            else if (Build.VERSION.SDK_INT > 29) return 85;
            else if(Build.VERSION.SDK_INT>28) return 75;
            else if(Build.VERSION.SDK_INT>=24) return 60;
            // Reached only below API 24; for example, API 29 returns 75.
            return 50;
        }
        // For example, 87.9 becomes 87.
        return (int)deviceScore;
    }
}
