/* Stand-in for the mini-app container's URL helpers (outside code, not in this build): with no
   container there are no mini apps, so no URL is one. */
package com.alibaba.triver.kit.api.utils;

import android.net.Uri;

public class TRiverUtils {
    public static boolean isTriverUrl(Uri uri) {
        return false;
    }

    public static String getAppId(Uri uri) {
        return null;
    }
}
