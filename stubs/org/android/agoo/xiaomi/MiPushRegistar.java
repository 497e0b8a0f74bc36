// Stand-in for the vendor push channel registrars of the agoo SDK (org.android.agoo.*): no vendor push
// service exists here, so registering only writes to the log.
package org.android.agoo.xiaomi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Application application, String appId, String appKey) {
        Log.d("agoo", "xiaomi push channel: no vendor service on this device");
    }
}
