// Stand-in for the OPPO push SDK (com.heytap.msp.push): there is no vendor push service on this device.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush() {
        return false;
    }
}
