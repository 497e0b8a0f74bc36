package mivevan.android.appcompat;

import android.content.Context;
import android.text.TextUtils;

import com.ta.utdid2.device.DeviceInfo;

public class PhoneInfo {
    private static String cachedImei = "";
    private static String cachedImeiSecondary =  "";

    /**
     * Caches only a non-empty IMEI. An empty or null result is not kept, so the next call asks
     * DeviceInfo again.
     */
    public static String getImei2(Context context) {
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }
        cachedImei = DeviceInfo.getDevice(context).getImei();
        return cachedImei;
    }

    public static String getImeiSecondary(Context context) {
        if (!TextUtils.isEmpty(cachedImeiSecondary)) {
            return cachedImeiSecondary;
        }
        cachedImei = DeviceInfo.getDevice(context).getImei();

        return cachedImeiSecondary;
    }
}
