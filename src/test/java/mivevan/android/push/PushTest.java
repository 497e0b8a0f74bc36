package mivevan.android.push;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.agoo.TaobaoRegister;

import mivevan.android.context.StaticContext;
import mivevan.android.launchman.inittask.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
    }

    /** PushInitTask starts every channel that is enabled here (agoo) and creates the default channel. */
    @Test
    public void pushInitTaskStartsTheEnabledChannels() throws Exception {
        List<String> channels = new ArrayList<>();
        for (PushChannel channel : ServiceLoader.load(PushChannel.class)) {
            channels.add(channel.getClass().getSimpleName());
        }
        assertEquals(5, channels.size());
        assertTrue(channels.contains("AgooPushChannel"));

        Task task = Task.create(PushInitTask.class);
        task.run(app);
        assertTrue(task.executed);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(PushInitTask.DEFAULT_CHANNEL_ID));
        Waits.until(() -> TaobaoRegister.isAgooBound());
        assertTrue(TaobaoRegister.isAgooBound());
    }

    /** A push message handed to TaobaoIntentService shows its notification, with the message and device info for the tap. */
    @Test
    public void pushMessageShowsNotification() {
        Notification notification = push("m1", "{\"title\":\"Trip reminder\",\"text\":\"Your flight leaves at 9\",\"index\":7}", 7);
        assertNotNull(notification);
        assertEquals("Trip reminder", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.ali.trip", tap.getAction());
        JSONObject msg = JSON.parseObject(tap.getStringExtra("agooMsg"));
        assertEquals("m1", msg.getString("id"));
        assertEquals("AGOO", msg.getString("channel"));
    }

    /** A push message whose picture can't be loaded still shows its notification, as plain text. */
    @Test
    public void pushMessageWhoseImageFailsStillShowsNotification() {
        Notification notification = push("m2",
                "{\"title\":\"Trip reminder\",\"text\":\"Gate changed\",\"index\":8,\"img\":\"https://img.example.com/gate.png\"}", 8);
        assertNotNull(notification);
        assertEquals("Gate changed", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    /** Hands a push message to TaobaoIntentService; returns the notification posted under index (null if none). */
    private Notification push(String id, String body, int index) {
        Intent intent = new Intent(app, TaobaoIntentService.class)
                .putExtra("command", "message")
                .putExtra("id", id)
                .putExtra("body", body);
        TaobaoIntentService service = Robolectric.buildService(TaobaoIntentService.class, intent).create().get();
        service.onHandleIntent(intent);
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(index);
    }

    /** Registration stores the device id and broadcasts it. */
    @Test
    public void registrationBroadcastsDeviceId() {
        Intent intent = new Intent(app, TaobaoIntentService.class)
                .putExtra("command", "registration").putExtra("registration_id", "dev-42");
        TaobaoIntentService service = Robolectric.buildService(TaobaoIntentService.class, intent).create().get();
        service.onHandleIntent(intent);
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.ali.trip.pushMessage", last.getAction());
        assertEquals("dev-42", last.getStringExtra("agooDeviceId"));
    }
}
