package mivevan.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LauncherGoesOnTest {

    /**
     * Once the launch is done the launcher opens the user page (the Flutter waiting page); where no page
     * answers that URI in the build, the launcher's own screen stays.
     */
    @Test
    public void launchDoneOpensTheUserPageOverTheLauncher() throws Exception {
        LauncherActivity launcher = StartRun.openLauncher();
        StartRun.awaitDialog().findViewById(R.id.c).performClick();

        assertTrue(StartRun.await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg != null && item.msg.endsWith("OpenUserPageCallback")) {
                    return true;
                }
            }
            return false;
        }));
        Intent userPage = Shadows.shadowOf(launcher).getNextStartedActivity();
        if (userPage != null) {
            assertEquals("flutter_view", userPage.getData().getHost());
            assertEquals("/watingPage", userPage.getStringExtra("flutter_path"));
        } else {
            assertFalse(launcher.isFinishing());
            ViewGroup content = launcher.findViewById(android.R.id.content);
            TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            assertEquals(launcher.getString(com.zenvelix.rseller2.R.string.app_name), name.getText().toString());
        }
    }
}
