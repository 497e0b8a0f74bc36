package com.taobao.trip.commonbusiness.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/** page://zenvelix_screen_recorder with state start asks for capture consent and starts the recorder; stop stops it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    @Test
    public void startRecordsTheScreenAndStopEndsIt() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle start = new Bundle();
        start.putString("state", "start");
        UniApi.getZenvelixNavigator().openPageDefault(from, "page://zenvelix_screen_recorder", start);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(ScreenRecorderActivity.class.getName(), opened.getComponent().getClassName());

        ScreenRecorderActivity recorder = Robolectric.buildActivity(ScreenRecorderActivity.class, opened).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(recorder).getNextStartedActivityForResult();
        assertNotNull("capture consent asked", consent);
        shadowOf(recorder).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        assertTrue(recorder.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecorderService.class.getName(), service.getComponent().getClassName());

        ServiceController<ScreenRecorderService> controller = Robolectric.buildService(ScreenRecorderService.class, service).create().startCommand(0, 1);
        assertNotNull("recording in the foreground", shadowOf(controller.get()).getLastForegroundNotification());

        // the user stops the recording a while later (the router skips the same page opened again within a second)
        Thread.sleep(1100);
        Bundle stop = new Bundle();
        stop.putString("state", "stop");
        UniApi.getZenvelixNavigator().openPageDefault(from, "page://zenvelix_screen_recorder", stop);
        ScreenRecorderActivity stopper = Robolectric.buildActivity(ScreenRecorderActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(ScreenRecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(stopper.isFinishing());
    }
}
