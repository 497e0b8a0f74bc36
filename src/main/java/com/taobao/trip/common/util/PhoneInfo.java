/*
 * Reads device identifiers through Utils and caches the IMEI, IMSI and MAC address in static
 * fields after the first non-empty result. An empty result is not cached, so the next call asks
 * Utils again. The android ID and serial number are fetched on every call, and the getOriginal
 * methods return the same cached values.
 */
package com.taobao.trip.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;

@TargetApi(9)
public class PhoneInfo {
    public static final String IMEI = "imei";
    public static final String IMSI = "imsi";
    public static final String MACADDRESS = "mac_address";
    /**
     * An empty string marks a value not yet fetched.
     */
    private static String imei = "";
    private static String imsi = "";
    private static String macAddress = "";
    public static String getAndroidId(Context context){
    	return Utils.getAndroidId(context);
    }
    
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        imei = Utils.GetImeiNum(context);
        return imei;
    }
    
    public static String getOriginalImei(Context context) {
    	return getImei(context);
    }

    public static String getImsi(Context context) {
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        imsi = Utils.GetImsiNum(context);
        return imsi;
    }
    
    public static String getOriginalImsi(Context context){
    	return getImsi(context);
    }
    
    public static String getSerialNum(){
    	return Utils.getSerialNum();
    }
    
    public static String getLocalMacAddress(Context context) {
    	if(!TextUtils.isEmpty(macAddress)){
    		return  macAddress;
    	}
    	macAddress =  Utils.getLocalMacAddress(context);
    	return macAddress;
    }
}
