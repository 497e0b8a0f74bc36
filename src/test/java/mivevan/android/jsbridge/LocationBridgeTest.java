package mivevan.android.jsbridge;

import mivevan.android.testsupport.DeviceFix;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.location.Location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.getit.GetIt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The location group: a page's lbs call is answered with the device's fix and its city. */
@RunWith(RobolectricTestRunner.class)
public class LocationBridgeTest {
    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    @Test
    public void lbsAnswersTheCurrentFixAndCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = DeviceFix.simulate(22.5431, 114.0579);
        Files.write(new File(responses.getRoot(), "mtop.trip.common.getCityCodeByLatitudeAndLongitude_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cityName\":\"Shenzhen\",\"cityCode\":\"440300\","
                        + "\"latitude\":\"22.5431\",\"longtitude\":\"114.0579\"}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleJsBridge bridge = GetIt.getInstance(SimpleJsBridge.class);
        bridge.attachActivity(page);
        final String[] reply = new String[2];
        bridge.callMethod("lbs", new JSONObject(), r -> reply[0] = r, r -> reply[1] = r);
        Waits.until(() -> !(reply[0] == null && reply[1] == null));
        assertNotNull(String.valueOf(reply[1]), reply[0]);
        assertEquals("440300", JSON.parseObject(reply[0]).getString("cityCode"));
    }
}
