package com.taobao.trip.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import mivevan.android.context.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SysNotificationSettingAgentActivityTest {

    /** The agent page opens this app's settings page and closes itself 1.5 s later. */
    @Test
    public void opensTheAppSettingsThenCloses() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        SysNotificationSettingAgentActivity agent =
                Robolectric.buildActivity(SysNotificationSettingAgentActivity.class).setup().get();

        Intent settings = shadowOf(agent).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + agent.getPackageName(), settings.getDataString());
        assertFalse(agent.isFinishing());

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(agent.isFinishing());
    }
}
