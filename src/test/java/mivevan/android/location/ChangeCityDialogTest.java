package mivevan.android.location;

import mivevan.android.testsupport.DeviceFix;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.location.Location;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
public class ChangeCityDialogTest {
    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    /** The fix lands in another city than the one last chosen: the dialog asks, and agreeing switches. */
    @Test
    public void locatedInAnotherCityTheDialogOffersTheSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = DeviceFix.simulate(30.2741, 120.1551);
        Files.write(new File(responses.getRoot(), "mtop.trip.common.getCityCodeByLatitudeAndLongitude_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cityName\":\"Hangzhou\",\"cityCode\":\"330100\",\"country\":\"China\","
                        + "\"latitude\":\"30.2741\",\"longtitude\":\"120.1551\"}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());
        ChangeCityDialogManager.CityInfo beijing = new ChangeCityDialogManager.CityInfo();
        beijing.city = "Beijing";
        beijing.cityCode = "110100";
        ChangeCityDialogManager.updateHistoryCity(beijing);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        ChangeCityDialogManager.checkCityChange(page, new ChangeCityDialogManager.OnChangeCityDialogClickListener() {
            @Override public void onKeepCity(ChangeCityDialogManager.CityInfo city) { answers.add("keep"); }
            @Override public void onSwitchCity(ChangeCityDialogManager.CityInfo city) { answers.add("switch " + city.getCity()); }
        });
        Dialog dialog = Waits.value(() -> ShadowDialog.getLatestDialog());
        dialog.findViewById(com.zenvelix.rseller2.R.id.commonui_zenvelix_ok_tv).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("[switch Hangzhou]", answers.toString());
        assertEquals("330100", ChangeCityDialogManager.getCachedCity().cityCode);

        // clearing the chosen city leaves none, also when it is read back
        ChangeCityDialogManager.updateHistoryCity(null);
        assertNull(ChangeCityDialogManager.getCachedCity());
    }
}
