// Stand-in for the vendor push channel registrars of the agoo SDK (org.android.agoo.*): no vendor push
// service exists here, so registering only writes to the log.
package org.android.agoo.huawei;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.d("agoo", "huawei push channel: no vendor service on this device");
    }
}
