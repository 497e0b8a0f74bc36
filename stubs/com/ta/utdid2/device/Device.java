// Stand-in for com.ta.utdid2.device.Device (outside device-id SDK): the ids of the device. Apps get no
// IMEI or IMSI from Android 10 on, so both are empty.
package com.ta.utdid2.device;

public class Device {
    public String getImei() {
        return "";
    }

    public String getImsi() {
        return "";
    }
}
