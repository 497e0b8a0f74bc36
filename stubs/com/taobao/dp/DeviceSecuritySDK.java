/*
 * Stand-in for the device security SDK (com.taobao.dp). Its server-issued device token can't be
 * had: initAsync makes a random token once per install, keeps it, and reports success (200).
 */
package com.taobao.dp;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.dp.client.IInitResultListener;

import java.util.UUID;

public class DeviceSecuritySDK {
    private static DeviceSecuritySDK instance;
    private final SharedPreferences prefs;

    private DeviceSecuritySDK(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("device_security_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceSecuritySDK getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSecuritySDK(context);
        }
        return instance;
    }

    public void initAsync(final String appKey, int env, String extra, final IInitResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (prefs.getString("token", null) == null) {
                    prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
                }
                if (listener != null) {
                    listener.onInitFinished(appKey, 200);
                }
            }
        }, "DeviceSecuritySDK").start();
    }

    public String getSecurityToken() {
        return prefs.getString("token", null);
    }
}
