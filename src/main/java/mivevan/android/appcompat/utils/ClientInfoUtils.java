/*
 * Reads the battery level, the charging state and the active SIM count through the app context.
 * Each method logs any throwable and returns a fallback value instead: 0, false or -1.
 */
package mivevan.android.appcompat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.SubscriptionManager;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class ClientInfoUtils {

    //电量百分比 0~1
    public static float getBatteryLevel() {
        try {
            BatteryManager bm = (BatteryManager) StaticContext.context().getSystemService(Context.BATTERY_SERVICE);
            bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            int capacity = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // For example, a capacity of 73 gives 0.73.
            return (float) capacity / 100;

        } catch (Throwable e) {
            UniApi.getLogger().e("ClientInfoUtils", "getBattery", e);
        }

        return 0.0f;
    }

    public static boolean isCharging() {
        try {
            // With a null receiver, this returns the sticky battery broadcast without registering
            // anything.
            Intent intent = StaticContext.context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging.
            return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;

        } catch (Throwable e) {
            UniApi.getLogger().e("ClientInfoUtils", "isCharging", e);
        }

        return false;
    }

    /**
     * Without the phone-state permission the call throws, and the catch leaves the count at -1.
     */
    @SuppressLint("MissingPermission")
    public static int getSimCardCount() {
        int count = -1;
        try {
            // SubscriptionManager.from needs API 22; below that the count stays -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager manager = SubscriptionManager.from(StaticContext.context());
                count = manager.getActiveSubscriptionInfoCount();
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("ClientInfoUtils", "simCardCount", e);
        }

        return count;
    }

}
