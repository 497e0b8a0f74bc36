package mivevan.android.location;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mivevan.android.launcher.LauncherActivity;
import mivevan.android.location.countrydetector.CountryDetector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CountryDetectorTest {
    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    /** Once the user agrees, the launch asks the gateway where the device's address lies and keeps the answer. */
    @Test
    public void launchStoresTheRegionTheGatewayGivesForTheAddress() throws Exception {
        Files.write(new File(responses.getRoot(), "mtop.trip.rate.searchRegionByIp_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"isAbroad\":\"1\"}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());
        assertEquals(-1, CountryDetector.getInstance().getRegionStatus());

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        for (long end = System.currentTimeMillis() + 60_000; CountryDetector.getInstance().getRegionStatus() != 1 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().findViewById(com.zenvelix.rseller2.R.id.c).performClick();
            }
            Thread.sleep(10);
        }
        assertEquals(1, CountryDetector.getInstance().getRegionStatus());
    }
}
