// Stand-in for com.ta.utdid2.device.DeviceInfo (outside device-id SDK): the Device of this install.
// a() is getDevice() as one caller names it.
package com.ta.utdid2.device;

import android.content.Context;

public class DeviceInfo {
    public static Device getDevice(Context context) {
        return new Device();
    }

    public static Device a(Context context) {
        return getDevice(context);
    }
}
