/*
 * Static helpers that read device state from Android system services: network class, carrier code,
 * MAC address, Android ID, IMEI and screen metrics. The public helpers catch failures and return a
 * fallback instead of throwing. The fallback is NETWORK_NONE, null, a fixed MAC string or a partly
 * filled ScreenParams. getCarrier builds on getNetworkOperatorName, and getNetworkState wraps
 * getNetworkType.
 */
package com.taobao.trip.commonbusiness.alimama.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import mivevan.android.uniapi.UniApi;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class AlimamaDeviceInfoUtils {

    private static final String TAG = "AlimamaDeviceInfoUtils";

    /**
     * NETWORK_MOBILE is the fallback for cellular types not listed as 2G, 3G or 4G.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_MOBILE = 3;
    public static final int NETWORK_2G = 4;
    public static final int NETWORK_3G = 5;
    public static final int NETWORK_4G = 6;

    /**
     * screenDprm is the density ratio times 1000 and screenInch is the estimated diagonal. Every
     * field stays 0 when reading the display fails before it is set.
     */
    public static class ScreenParams {
        public int screenDensity;
        public int screenDprm;
        public int screenHeight;
        public int screenWidth;
        public double screenInch;
    }

    /**
     * Checks in order. A missing service or no available active network gives NONE. A connected or
     * connecting Wi-Fi wins over cellular. Otherwise the telephony network type maps to 2G, 3G, 4G
     * (LTE) or generic mobile. It may throw, and getNetworkState absorbs that.
     */
    private static int getNetworkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return AlimamaDeviceInfoUtils.NETWORK_NONE;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null || !ni.isAvailable()) {
            return AlimamaDeviceInfoUtils.NETWORK_NONE;
        }

        NetworkInfo niWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (niWifi != null) {
            NetworkInfo.State state = niWifi.getState();
            if (state != null) {
                if ((state == NetworkInfo.State.CONNECTED) || (state == NetworkInfo.State.CONNECTING)) {
                    return AlimamaDeviceInfoUtils.NETWORK_WIFI;
                }
            }
        }

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null ) {
            return AlimamaDeviceInfoUtils.NETWORK_NONE;
        }

        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                // 2G networks
                return AlimamaDeviceInfoUtils.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                // 3G networks
                return AlimamaDeviceInfoUtils.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                // 4G networks
                return AlimamaDeviceInfoUtils.NETWORK_4G;
            // Covers unknown types and any type not listed above, such as NR, which therefore
            // report as plain mobile.
            default:
                return AlimamaDeviceInfoUtils.NETWORK_MOBILE;
        }
    }

    /**
     * Returns null if the lookup throws.
     */
    public static String getAndroidId(@NonNull Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure
                    .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
        }
        return androidId;
    }

    /**
     * Maps the operator string by substring. Null or empty gives 5, the three listed names give 1,
     * 2 and 3 in the order checked, and any other name gives 4. The match runs on the whole
     * "name_code" string.
     */
    public static int getCarrier(Context context) {
        String name = getNetworkOperatorName(context);
        if (TextUtils.isEmpty(name)) {
            return 5;
        } else if (name.contains("中国移动")) {
            return 1;
        } else if (name.contains("中国联通")) {
            return 2;
        } else if (name.contains("中国电信")) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Uses only the interface named wlan0, in any case. Its bytes become upper-case hex pairs
     * joined by colons, e.g. bytes 0x0A, 0x1B give "0A:1B". A null address gives "", and no such
     * interface or any error gives the fixed fallback string.
     */
    public static String getMacFromHardware() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                // Removes the trailing colon left by the loop. For an empty byte array it is
                // skipped and "" is returned.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();

            }
        } catch (Throwable e) {
        }
        return "00:00:00:00:00:00";
    }

    /**
     * Returns the SIM name, or else the network name, then "_" and the SIM operator code, e.g.
     * name "Op" and code "12345" give "Op_12345". It returns null when the service is missing,
     * both names are empty, or anything throws.
     */
    public static String getNetworkOperatorName(@NonNull Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager == null) {
                return null;
            }

            String simOperatorName = telephonyManager.getSimOperatorName();
            if (!TextUtils.isEmpty(simOperatorName)) {
                sb.append(simOperatorName);
            } else {
                String networkOperatorName = telephonyManager.getNetworkOperatorName();
                if (!TextUtils.isEmpty(networkOperatorName)) {
                    sb.append(networkOperatorName);
                } else {
                    return null;
                }
            }

            sb.append("_");
            String imsi = telephonyManager.getSimOperator();
            if (!TextUtils.isEmpty(imsi)) {
                sb.append(imsi);
            }

            // Here sb always holds a non-empty name plus "_", so this check always passes.
            if (sb.length() > 1) {
                return sb.toString();
            }
        } catch (Throwable e) {
            UniApi.getLogger().warn("getNetworkOperatorName failed", e);
        }
        return null;
    }

    /**
     * Turns any exception from getNetworkType into NETWORK_NONE.
     */
    public static int getNetworkState(Context context) {
        int networkType = AlimamaDeviceInfoUtils.NETWORK_NONE;
        try {
            networkType = getNetworkType(context);
        } catch (Throwable e) {
        }
        return networkType;
    }

    /**
     * Returns null when the service is absent, getDeviceId returns null, or the call throws, which
     * is logged rather than rethrown.
     */
    @SuppressLint("MissingPermission")
    public static String getPhoneImei(Context context){
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            String deviceId = tm.getDeviceId();
            imei = deviceId;
        } catch (Throwable e) {
            UniApi.getLogger().warn("imei", e);
        }
        return imei;
    }

    public static ScreenParams getScreenParams(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ScreenParams sp = new ScreenParams();

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            int screenHeight = dm.heightPixels;
            int screenWidth = dm.widthPixels;

            /* 对于大屏幕手机，使用heightPixels及widthPixels可能不是准确的值，需使用getRealSize获取完整的屏幕宽高 */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point pt = new Point();
                display.getRealSize(pt);
                screenHeight = pt.y;
                screenWidth = pt.x;
            }

            sp.screenHeight = screenHeight;
            sp.screenWidth = screenWidth;
            sp.screenDensity = dm.densityDpi;
            // Density relative to the 160 dpi baseline, scaled by 1000 with integer division. For
            // example, 480 dpi gives 480*1000/160 = 3000, and 420 dpi gives 2625.
            sp.screenDprm = sp.screenDensity * 1000 / 160;
            // Diagonal in inches from each pixel dimension divided by a dpi value, e.g. 1600/400
            // and 1200/400 give sqrt(16+9) = 5.0.
            sp.screenInch = Math.sqrt(Math.pow(screenHeight / dm.xdpi, 2) + Math.pow(screenWidth / dm.ydpi, 2));

        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }

        // If an exception occurred partway, fields set before it keep their values and the rest
        // stay 0.
        return sp;
    }
}
