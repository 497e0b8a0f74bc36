package com.taobao.trip.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.SimpleJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SysNotificationSettingAgentActivityTest {

    /**
     * A page's permission bridge call (open_settings) opens page://sys_notification_setting: the agent
     * page opens this app's settings page and closes itself 1.5 s later.
     */
    @Test
    public void opensTheAppSettingsThenCloses() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleJsBridge bridge = GetIt.getInstance(SimpleJsBridge.class);
        bridge.attachActivity(page);
        JSONObject params = new JSONObject();
        params.put("action", "open_settings");
        String[] reply = new String[1];
        bridge.callMethod("permission", params, r -> reply[0] = r, r -> reply[0] = "fail " + r);
        ShadowLooper.idleMainLooper();
        assertNotNull(reply[0]);

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(SysNotificationSettingAgentActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        SysNotificationSettingAgentActivity agent =
                Robolectric.buildActivity(SysNotificationSettingAgentActivity.class, opened).setup().get();
        Intent settings = shadowOf(agent).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + agent.getPackageName(), settings.getDataString());
        assertFalse(agent.isFinishing());

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(agent.isFinishing());
    }
}
