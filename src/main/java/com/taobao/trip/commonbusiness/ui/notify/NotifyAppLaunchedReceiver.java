/*
 * On app launch, reports the outcome of a trip to the notification settings that NotifyLayer
 * recorded in the "notify" preferences. Only when NOTIFY_SIGN is set does it log Notify_Open or
 * Notify_Close, chosen by the current permission state. It adds bizType=<type> when a type was
 * stored. It then clears the flag and type, so each recorded trip is reported once.
 */
package com.taobao.trip.commonbusiness.ui.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.trip.common.util.AppLaunchedCallback;

import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

public class NotifyAppLaunchedReceiver extends AppLaunchedCallback {
    @Override
    public void execute(Context context) {
        SharedPreferences sp = context.getSharedPreferences("notify", Context.MODE_PRIVATE);
        if (sp.getBoolean(NotifyPermissionUtils.NOTIFY_SIGN, false)) {
            boolean enabled = NotifyPermissionUtils.isNotificationEnabled(context);
            String type = sp.getString(NotifyPermissionUtils.NOTIFY_TYPE, "");
            if (enabled) {
                if (!TextUtils.isEmpty(type)) {
                    UniApi.getUserTracker().trackCommitEvent("Notify_Open", null, TrackConvertUtils.parseEncodedPairs("bizType=" + type));
                } else {
                    UniApi.getUserTracker().trackCommitEvent("Notify_Open", null, null);
                }
            } else {
                if (!TextUtils.isEmpty(type)) {
                    UniApi.getUserTracker().trackCommitEvent("Notify_Close", null, TrackConvertUtils.parseEncodedPairs("bizType=" + type));
                } else {
                    UniApi.getUserTracker().trackCommitEvent("Notify_Close", null, null);
                }
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(NotifyPermissionUtils.NOTIFY_SIGN, false);
            editor.putString(NotifyPermissionUtils.NOTIFY_TYPE, "");
            // commit writes synchronously, so the cleared flag is on disk before the launch
            // callback returns.
            editor.commit();
        }
    }
}
