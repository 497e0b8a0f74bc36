// Stand-in for the vendor push channel registrars of the agoo SDK (org.android.agoo.*): no vendor push
// service exists here, so registering only writes to the log.
package org.android.agoo.vivo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.d("agoo", "vivo push channel: no vendor service on this device");
    }
}
