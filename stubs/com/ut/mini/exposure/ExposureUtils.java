// Stand-in for com.ut.mini.exposure.ExposureUtils (outside user-tracking SDK): marks views whose exposures are not tracked and writes the others to android.util.Log.
package com.ut.mini.exposure;

import android.util.Log;
import android.view.View;

import java.util.Map;

public class ExposureUtils {
    private static final int IGNORE_TAG = 0x7e0e0001;

    public static void setIgnoreTagForExposureView(View view) {
        view.setTag(IGNORE_TAG, Boolean.TRUE);
    }

    public static void clearIgnoreTagForExposureView(View view) {
        view.setTag(IGNORE_TAG, null);
    }

    public static void exposure(String spm, View view, Map<String, ?> args) {
        if (view.getTag(IGNORE_TAG) == null) {
            Log.d("UT", "exposure " + spm + " " + args);
        }
    }
}
