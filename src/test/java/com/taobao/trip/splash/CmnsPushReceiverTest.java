package com.taobao.trip.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CmnsPushReceiverTest {

    /** A CMNS broadcast's message is posted as a notification whose tap opens the push click action. */
    @Test
    public void cmnsBroadcastPostsTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.taobao.trip.cmnsIntent")
                .putExtra("cmnsContent", "{\"title\":\"Trip\",\"text\":\"Your flight boards soon\",\"index\":7}"));
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Your flight boards soon", shadowOf(notification).getContentText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.ali.trip", tap.getAction());
        assertEquals("CMNS", com.alibaba.fastjson.JSON.parseObject(tap.getStringExtra("agooMsg")).getString("channel"));
    }

    /** A message whose picture or big icon can't be loaded is still posted, as plain text. */
    @Test
    public void cmnsBroadcastWhoseImageFailsStillPostsTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.taobao.trip.cmnsIntent")
                .putExtra("cmnsContent", "{\"title\":\"Trip\",\"text\":\"Gate changed\",\"index\":8,\"img\":\"https://img.example.com/gate.png\"}"));
        app.sendBroadcast(new Intent("com.taobao.trip.cmnsIntent")
                .putExtra("cmnsContent", "{\"title\":\"Trip\",\"text\":\"Seat changed\",\"index\":9,\"big-icon\":\"https://img.example.com/seat.png\"}"));
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Gate changed", shadowOf(shadowOf(manager).getNotification(8)).getContentText().toString());
        assertEquals("Seat changed", shadowOf(shadowOf(manager).getNotification(9)).getContentText().toString());
    }
}
