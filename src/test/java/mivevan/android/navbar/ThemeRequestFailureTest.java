package mivevan.android.navbar;

import static org.junit.Assert.assertEquals;

import com.taobao.trip.onlinetools.OnlineToolsDebugActivity;

import java.nio.file.Files;

import mivevan.android.appcompat.FSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemeRequestFailureTest {

    /** The gateway wrapper's error path: a theme request that fails (no answer offline) drops the cached theme. */
    @Test
    public void failedThemeRequestDropsTheCachedTheme() throws Exception {
        System.setProperty("mtop.response.dir", Files.createTempDirectory("no-answers").toString());
        FSharedPreferences.getSharedPreferences("theme_manager").edit()
                .putString("data", "{\"result\":[{\"id\":\"spring\",\"autoEnable\":true}]}").commit();

        Robolectric.buildActivity(OnlineToolsDebugActivity.class).setup();
        for (long end = System.currentTimeMillis() + 60_000; !FSharedPreferences.getSharedPreferences("theme_manager")
                .getString("data", "").isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("", FSharedPreferences.getSharedPreferences("theme_manager").getString("data", null));
    }
}
