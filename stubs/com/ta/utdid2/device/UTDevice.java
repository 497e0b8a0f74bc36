// Stand-in for com.ta.utdid2.device.UTDevice (outside device-id SDK): the device id of this install,
// made once at random and kept in SharedPreferences.
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {
    public static String getUtdid(Context context) {
        return UTUtdid.instance(context).getValue();
    }
}
