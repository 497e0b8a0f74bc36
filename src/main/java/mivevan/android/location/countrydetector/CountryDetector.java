/*
 * A singleton that learns from an IP lookup whether the user counts as domestic (0) or
 * international (1), and keeps that status in a static field backed by shared preferences. detect
 * sends the lookup over the message bus, and its callback later calls setRegionStatus, which
 * updates memory and writes the preference. getRegionStatus loads the stored value on first use
 * and returns -1 until a status is known.
 */
package mivevan.android.location.countrydetector;

import android.content.SharedPreferences;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;

public class CountryDetector {
    public static CountryDetector getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Asks the gateway where the device's IP address lies; CountryDetectorCallback stores the answer.
     */
    public void detect() {
        // The callback keeps a reference to this detector so it can store the status when the
        // reply arrives.
        CountryDetectorCallback callback = new CountryDetectorCallback();
        callback.detector = this;
        IPDataResolverNetTask task = new IPDataResolverNetTask(new IPDataResolverNet.Request(), IPDataResolverNet.Response.class);
        task.setFusionCallBack(callback);
        FusionBus.getInstance(StaticContext.getContext()).sendMessage(task);
    }

    public int getRegionStatus() {
        // The preference is read only while the in-memory value is still -1, so a missing
        // preference is read again on each call.
        if (regionStatus == -1) {
            SharedPreferences sharedPreferences = FSharedPreferences.getSharedPreferences(COMMON_USER_REGION_STATUE_SP);
            if (sharedPreferences != null) {
                regionStatus = sharedPreferences.getInt(COMMON_USER_REGION_STATUE, -1);
            }
        }
        return regionStatus;
    }

    public void setRegionStatus(int regionStatus) {
        // Updates the static field, shared by all callers, before persisting it. apply writes in
        // the background, and getRegionStatus meanwhile returns the in-memory value.
        CountryDetector.regionStatus = regionStatus;

        SharedPreferences sharedPreferences = FSharedPreferences.getSharedPreferences(COMMON_USER_REGION_STATUE_SP);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(COMMON_USER_REGION_STATUE, regionStatus).apply();
        }
    }

    /**
     * The holder class creates the instance only when getInstance is first called, and class
     * initialization guarantees it is created once.
     */
    private static class Holder {
        private static final CountryDetector INSTANCE = new CountryDetector();
    }

    private static final String COMMON_USER_REGION_STATUE_SP = "zenvelix_region_detector";
    //用户区域判断状态区分字段
    private static final String COMMON_USER_REGION_STATUE = "zenvelix_common_user_region_status";

    //-1代表未初始化走默认
    //0代表国内用户
    //1代表国际用户
    private static int regionStatus = -1;
}
