/*
 * Builds one cached device record for ad requests from brand, MAC, Android ID, IMEI and screen
 * size, and refreshes its network fields on every read. A lazily created singleton holds the
 * record and the screen parameters. get() fills the fixed fields only on the first call and then
 * calls fillNetworkInfo every time. So network type, carrier and UTC offset reflect the moment of
 * the call, while brand, identifiers and screen size stay as first read.
 */
package com.taobao.trip.commonbusiness.alimama;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.trip.commonbusiness.alimama.model.AlimamaDeviceData;
import com.taobao.trip.commonbusiness.alimama.utils.AlimamaDeviceInfoUtils;
import com.taobao.trip.commonbusiness.alimama.utils.AlimamaDeviceInfoUtils.ScreenParams;
import com.taobao.trip.commonbusiness.alimama.utils.MD5Util;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AlimamaDeviceGenerator {

    /**
     * Created by the first get() and then reused and mutated in place, so every caller receives
     * the same object.
     */
    private AlimamaDeviceData model;
    private AlimamaDeviceInfoUtils.ScreenParams deviceParams = null;

    /**
     * Any failure is logged and leaves earlier values in place. The offset is the raw zone offset
     * in minutes and ignores daylight saving, e.g. UTC+8 gives 28,800,000 ms / 60,000 = 480.
     */
    private void fillNetworkInfo(AlimamaDeviceData info) {
        try {
            info.network = AlimamaDeviceInfoUtils.getNetworkState(StaticContext.getContext());
            info.carrier = AlimamaDeviceInfoUtils.getCarrier(StaticContext.getContext());
            GregorianCalendar calendar = new GregorianCalendar();
            TimeZone timeZone = calendar.getTimeZone();
            int rawOffset = timeZone.getRawOffset();
            info.utcOffset = (long) (rawOffset / (1000 * 60));
        } catch (Throwable e) {
            UniApi.getLogger().error("AlimamaDeviceGenerator", e);
        }
    }

    public static AlimamaDeviceGenerator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public AlimamaDeviceData get() throws IllegalStateException{
        // Enforces a worker-thread precondition before any device lookup runs.
        if(Looper.myLooper() == Looper.getMainLooper()){
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        if (model == null) {
            model = new AlimamaDeviceData();
            String brand = Build.BRAND;
            // The brand is left unset when empty and lowercased otherwise.
            if (!TextUtils.isEmpty(brand))
                model.brand = brand.toLowerCase();
            String mac = AlimamaDeviceInfoUtils.getMacFromHardware();
            model.mac = mac;
            // The digest is taken of whatever getMacFromHardware returned, including its fallback
            // strings.
            model.macMd5 = MD5Util.md5(mac);
            model.androidId = AlimamaDeviceInfoUtils.getAndroidId(StaticContext.getContext());
            model.imei = AlimamaDeviceInfoUtils.getPhoneImei(StaticContext.getContext());
            ScreenParams screenParams = getScreenParams();
            model.screenWidth = screenParams.screenWidth;
            model.screenHeight = screenParams.screenHeight;
            model.pixelRatio = screenParams.screenDprm;
        }
        // Runs on every call, not only the first, so the network fields of the shared cached
        // object are refreshed each time.
        fillNetworkInfo(model);
        return model;
    }

    public ScreenParams getScreenParams(){
        // Screen metrics are read once per process and cached, so later display changes are not
        // picked up.
        if(deviceParams == null){
            deviceParams = AlimamaDeviceInfoUtils.getScreenParams(StaticContext.getContext());
        }
        return deviceParams;
    }
    private AlimamaDeviceGenerator() {
    }

    private static class SingletonHolder {
        private static final AlimamaDeviceGenerator INSTANCE = new AlimamaDeviceGenerator();
    }
}
