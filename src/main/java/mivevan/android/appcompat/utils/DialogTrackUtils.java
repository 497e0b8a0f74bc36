/*
 * Sends a "dialogTrack" event through the UniApi user tracker after putting the context's toString
 * into the caller's own map. A null or empty map sends nothing, and any Throwable raised while
 * tracking is caught and logged with a fixed message instead of being thrown.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class DialogTrackUtils {

    private static String TAG = "DialogTrackUtils";

    public static void trackDialog(Context context, Map trackMap) {
        try {
            if (trackMap == null || trackMap.size() <= 0 ) {
                return;
            }
            if (context != null) {
                trackMap.put("mivevan/android/context", context.toString());
            }
            UniApi.getUserTracker().trackEvent("dialogTrack", null, trackMap);
        } catch (Throwable e) {
            GetIt.getInstance(Logger.class).e(TAG,"dialogTrack track error ");
        }
    }

    // Other form in which callers track a dialog.
}
