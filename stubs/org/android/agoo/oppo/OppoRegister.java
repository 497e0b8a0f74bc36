// Stand-in for the vendor push channel registrars of the agoo SDK (org.android.agoo.*): no vendor push
// service exists here, so registering only writes to the log.
package org.android.agoo.oppo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.d("agoo", "oppo push channel: no vendor service on this device");
    }
}
