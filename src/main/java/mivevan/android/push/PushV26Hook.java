/*
 * Creates a high-importance notification channel for Android 8.0 (API 26) and later, once per
 * channel id. The channel has lights, vibration, badges, public lock-screen visibility and
 * do-not-disturb bypass. Any failure is logged under the "PushInitTask" tag instead of being
 * thrown.
 */
package mivevan.android.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import mivevan.android.uniapi.UniApi;

/**
 * The annotation only silences lint and adds no runtime check, so callers must run this on API 26
 * or later.
 */
@TargetApi(value = 26)
public class PushV26Hook {

    public static void createChannel(Context context, String channelId, String channelName, String channelDesc) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }

            // If a channel with this id already exists, it is kept as is and none of the settings
            // below are applied to it.
            NotificationChannel c = manager.getNotificationChannel(channelId);
            if (c != null) {
                // 已经建立
                return;
            }

            //创建NotificationChannel对象
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.YELLOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(true);
            channel.setBypassDnd(true);
            // Per Android's vibration pattern format, these are alternating off and on durations
            // in milliseconds, starting with a wait.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400});
            channel.setDescription(channelDesc);
            manager.createNotificationChannel(channel);
        } catch (Throwable e) {
            UniApi.getLogger().e("PushInitTask", "createNotificationChannel", e);
        }
    }

}
