package com.taobao.trip.commonbusiness.abtest;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import mivevan.android.launcher.LauncherActivity;
import mivevan.android.launcher.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ABTestLaunchedReceiverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void launchPrefetchesTheLaunchBuckets() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.tripwu.checkabtest_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"bucketList\":[{\"abtestCode\":\"launch_card\",\"bucketName\":\"B\"}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        // the user starts the app and agrees to the privacy terms; the launch then runs its groups
        Robolectric.buildActivity(LauncherActivity.class).setup();
        CheckBucketManager manager = new CheckBucketManager();
        for (long end = System.currentTimeMillis() + 60_000; manager.getBucketName("launch_card") == null && System.currentTimeMillis() < end; ) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.c) != null) {
                dialog.findViewById(R.id.c).performClick();
            }
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("B", manager.getBucketName("launch_card"));
    }
}
