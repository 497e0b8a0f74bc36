package com.taobao.trip.commonbusiness.ui.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;

import com.taobao.trip.common.util.AppLaunchedCallback;
import com.zenvelix.rseller2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The notification guide: its banner (or its dialog form) sends the user to the app's notification
 * settings, and the next launch's hook reports the outcome once.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyGuideTest {

    @Test
    public void guideOpensTheSettingsAndTheNextLaunchReportsOnce() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NotifyPermissionUtils.openNotifyGuide(page, NotifyPermissionUtils.BizType.TRAIN);
        ShadowLooper.idleMainLooper();
        assertTrue(NotifyPermissionUtils.isNotifyGuideOpened());
        View layer = page.getWindow().getDecorView().findViewById(R.id.notify_layer_layout);
        assertNotNull("the guide banner is on the page", layer);

        layer.findViewById(R.id.notify_open).performClick();
        assertEquals(View.GONE, layer.getVisibility());
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(page.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        SharedPreferences notify = page.getSharedPreferences("notify", Context.MODE_PRIVATE);
        assertTrue(notify.getBoolean(NotifyPermissionUtils.NOTIFY_SIGN, false));
        assertEquals("TRAIN", notify.getString(NotifyPermissionUtils.NOTIFY_TYPE, ""));

        // the next launch runs the launch hooks named in the manifest
        AppLaunchedCallback.runAll(page.getApplicationContext());
        assertFalse(notify.getBoolean(NotifyPermissionUtils.NOTIFY_SIGN, true));
        assertEquals("", notify.getString(NotifyPermissionUtils.NOTIFY_TYPE, null));
    }

    @Test
    public void guideBannerShowsOnThePage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NotifyPermissionUtils.openNotifyGuide(page, NotifyPermissionUtils.BizType.TRAIN);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.getWindow().getDecorView().findViewById(R.id.notify_layer_layout).getVisibility());
    }

    @Test
    public void dialogFormAsksAndItsOpenAnswerGoesToTheSettings() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NotifyPermissionUtils.openNotifyDialog(page, "", "Get your train's updates", "", "", NotifyPermissionUtils.BizType.TRAIN, true);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.commonui_zenvelix_ok_tv).performClick(); // "去开启"
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(page.getSharedPreferences("notify", Context.MODE_PRIVATE).getBoolean(NotifyPermissionUtils.NOTIFY_SIGN, false));
    }
}
