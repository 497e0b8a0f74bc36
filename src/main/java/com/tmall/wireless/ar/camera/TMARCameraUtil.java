/*
 * Holds stateless helpers for the camera wrapper: a size that scales a source so that it covers a
 * target, the choice of the fastest supported preview frame-rate range, and a landscape check that
 * combines the current configuration with the activity's requested orientation.
 */
package com.tmall.wireless.ar.camera;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;

public class TMARCameraUtil {

    /**
     * @return width, height
     */
    public static int[] computeFitSize(int srcW, int srcH, int dstW, int dstH) {
        int fixedWidth = dstW;
        int fixedHeight = dstW * srcH / srcW;

        int fixedWidth2 = dstH * srcW / srcH;
        int fixedHeight2 = dstH;

        int[] ints = new int[2];
        if (fixedWidth2 > dstW) {
            ints[0] = fixedWidth2;
            ints[1] = fixedHeight2;
        } else {
            ints[0] = fixedWidth;
            ints[1] = fixedHeight;
        }
        return ints;
    }

    public static int[] selectFpsRange(Camera.Parameters parameters) {
        int[] ret = null;
        for (int[] range : parameters.getSupportedPreviewFpsRange()) {
            // Picks the highest maximum and breaks ties on the higher minimum, so from [15,30] and
            // [30,30] it takes [30,30]. An empty list gives null.
            if (ret == null || range[1] > ret[1] || (range[1] == ret[1] && range[0] > ret[0])) {
                ret = range;
            }
        }
        return ret;
    }

    public static boolean isLandscape(Activity activity) {
        boolean isLandscape;
        Configuration configuration = activity.getResources().getConfiguration();
        isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!isLandscape) {
            int screenOrientation = activity.getRequestedOrientation();
            // Only the exact SCREEN_ORIENTATION_LANDSCAPE request counts; other landscape variants
            // do not.
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                isLandscape = true;
            }
        }
        return isLandscape;
    }

}
