package com.taobao.trip.commonbusiness.realtimemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.app.realtimedata.RealTimePythonResultManager;
import com.taobao.orange.OrangeConfig;
import com.zenvelix.rseller2.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import anetwork.channel.interceptor.Interceptor;
import mivevan.android.testsupport.SentRequests;
import anetwork.channel.interceptor.InterceptorManager;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.LauncherActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * After the launch, the behaviour rules come from the config; when the behaviour engine's script
 * answers for a rule, the message it names is fetched and shown by its strategy (here, a toast).
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeMessageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An engine answer whose eventData is no object (an error text) is skipped; the app goes on. */
    @Test
    public void aScriptResultWithoutItsEventObjectIsSkipped() throws Exception {
        RealTimePythonResultManager.getInstance().registerBroadcast();
        Intent result = new Intent("com.taobao.android.behavir.notify");
        result.putExtra("data", JSON.parseObject("{\"statusCode\":\"500\",\"eventData\":\"engine busy\"}"));
        try {
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(result);
            ShadowLooper.idleMainLooper();
        } finally {
            // the next test starts the app anew
            Field application = StaticContext.class.getDeclaredField("application");
            application.setAccessible(true);
            application.set(null, null);
        }
    }

    @Test
    public void aScriptResultShowsItsMessage() throws Exception {
        String config = JSON.toJSONString(Collections.singletonMap("config",
                "{\"type\":\"toast\",\"content\":\"Your train leaves in 2 hours\",\"duration\":2}"));
        Files.write(new File(folder.getRoot(), "mtop.trip.operate.h5resources_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":[" + config + "]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        reportScriptResultUntil(() -> latestPopup() != null);
        PopupWindow popup = latestPopup();
        assertNotNull("message shown", popup);
        assertTrue(popup.getContentView() instanceof ZenvelixRealTimeToastView);
        TextView text = popup.getContentView().findViewById(R.id.message_toast_in_app_content);
        assertEquals("Your train leaves in 2 hours", text.getText().toString());
    }

    @Test
    public void aScriptResultWithoutMessageShowsNothing() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.operate.h5resources_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":null}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        final List<String> sent = new CopyOnWriteArrayList<>();
        Interceptor observer = SentRequests.observe(sent);
        try {
            reportScriptResultUntil(() -> sent.toString().contains("mtop.trip.operate.h5resources"));
            assertTrue("message fetched", sent.toString().contains("mtop.trip.operate.h5resources"));
            // the answer names no message: nothing is shown and the app goes on
            for (int i = 0; i < 20; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertNull(latestPopup());
        } finally {
            InterceptorManager.removeInterceptor(observer);
        }
    }

    /**
     * The user starts the app and agrees to the privacy terms; the launch hooks then run. The behaviour rules arrive
     * from the config, then the behaviour engine reports the script's result, again until done holds (at most 60 s).
     */
    private static void reportScriptResultUntil(BooleanSupplier done) throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent result = new Intent("com.taobao.android.behavir.notify");
        result.putExtra("data", JSON.parseObject("{\"statusCode\":\"200\",\"eventData\":{\"portalType\":\"zenvelix\",\"scene\":\"order\","
                + "\"pythonName\":\"trip_reminder\",\"result\":\"{\\\"spm\\\":\\\"181.home.reminder.1\\\",\\\"utArgs\\\":{}}\"}}"));
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.c) != null) {
                dialog.findViewById(R.id.c).performClick();
            }
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            OrangeConfig.getInstance().setConfigs("zenvelix_behaviR_event_new_config", Collections.singletonMap("BHREvents",
                    "{\"ruleModelList\":[{\"taskArray\":[{\"pythonName\":\"trip_reminder\",\"filter\":[{\"bizType\":\"dolphin\",\"scene\":\"order\"}]}]}]}"));
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(result);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static PopupWindow latestPopup() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
