/*
 * Reads device identifiers: the IMEI from DeviceInfo, kept in static fields so later calls skip
 * the lookup, the Android ID from secure settings, and the first non-loopback IPv4 address found
 * among the network interfaces.
 */
package mivevan.android.appcompat;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ta.utdid2.device.DeviceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class PhoneInfo {
    /**
     * An empty string means not yet read; TextUtils.isEmpty also treats null as empty, so an empty
     * or null result leaves the cache unfilled and the next call asks DeviceInfo again.
     */
    private static String cachedImei = "";
    private static String cachedImeiSecondary =  "";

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
        // This is the same getImei lookup as getImei2, stored in its own cache.
        cachedImeiSecondary = DeviceInfo.getDevice(context).getImei();

        return cachedImeiSecondary;
    }

    public static String getAndroidId(Context context) {
        // Not cached; each call queries the content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The device's first IPv4 address that is not a loopback one; null when it has none. */
    public static String getHostIp() {
        try {
            // Interfaces and addresses are checked in enumeration order and the first match
            // returns; an exception stops the search and leads to null.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network interface to read
        }
        return null;
    }

    // Other form in which callers ask for the IMEI.
    public static String getImei(Context context) {
        return getImei2(context);
    }
}
