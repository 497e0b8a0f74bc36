package mivevan.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class PrivacyRefusalTest {

    /** Set while the app tries to exit; the JVM of the test must go on. */
    private static volatile boolean exitAttempted;

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    /** First run: tips, then "are you sure", then the exit stage; refusing there ends the app. */
    @Test
    public void refusingThreeTimesEndsTheApp() throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitAttempted = true;
                throw new SecurityException("the test's JVM stays");
            }
        });
        StartRun.openLauncher();
        Dialog dialog = StartRun.awaitDialog();
        assertTrue(text(dialog, R.id.C).contains("隐私政策"));

        dialog.findViewById(R.id.b).performClick();
        assertEquals("您需要同意本隐私政策\n才能继续使用示例应用", text(dialog, R.id.P));
        assertEquals("仍不同意", text(dialog, R.id.d));

        dialog.findViewById(R.id.d).performClick();
        assertEquals("亲，要不再想想", text(dialog, R.id.P));
        assertEquals(View.GONE, dialog.findViewById(R.id.O).getVisibility());
        assertEquals("退出应用", text(dialog, R.id.d));

        dialog.findViewById(R.id.d).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(StartRun.await(() -> exitAttempted));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("privacy_request", Context.MODE_PRIVATE).getBoolean("need_request", true));
        assertTrue(StartRun.taskReports().isEmpty());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
