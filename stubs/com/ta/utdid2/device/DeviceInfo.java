// Stand-in for com.ta.utdid2.device.DeviceInfo (outside device-id SDK): the Device of this install.
package com.ta.utdid2.device;

import android.content.Context;

public class DeviceInfo {
    public static Device getDevice(Context context) {
        return new Device();
    }
}
