package mivevan.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    /**
     * Agreeing (also after a first refusal) stores the consent and starts the launch; the next start of
     * the app shows no dialog.
     */
    @Test
    public void agreeingStoresConsentStartsLaunchAndNextStartSkipsDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartRun.openLauncher();
        Dialog dialog = StartRun.awaitDialog();
        dialog.findViewById(R.id.b).performClick();
        dialog.findViewById(R.id.e).performClick();
        dialog.findViewById(R.id.c).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(StartRun.await(() -> !StartRun.taskReports().isEmpty()));
        assertFalse(app.getSharedPreferences("privacy_request", Context.MODE_PRIVATE).getBoolean("need_request", true));

        MyApplication next = new MyApplication();
        next.attachBaseContext(app.getBaseContext());
        next.onCreate();
        StartRun.openLauncher();
        StartRun.runFor(1000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
