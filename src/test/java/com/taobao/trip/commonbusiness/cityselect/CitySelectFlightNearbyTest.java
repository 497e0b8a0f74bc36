package com.taobao.trip.commonbusiness.cityselect;

import mivevan.android.testsupport.DeviceFix;

import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.view.View;

import com.taobao.trip.commonbusiness.ui.OlderPickersTest;
import com.zenvelix.rseller2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The flight picker's nearby airports (their own class, as CitySelectLocationTest: the app's location
 * manager is one per process and keeps the first run's device): locating again shows the new answer's airports.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectFlightNearbyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void relocatingShowsTheNewNearbyAirports() throws Exception {
        DeviceFix.simulate(22.5431, 114.0579);
        write("mtop.trip.common.getCityCodeByLatitudeAndLongitude_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"cityName\":\"Shenzhen\",\"cityCode\":\"440300\",\"latitude\":\"22.5431\",\"longtitude\":\"114.0579\"}}");
        write("mtop.trip.common.generalCityService_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"renderType\":\"list\","
                + "\"data\":[{\"title\":\"Nearby\",\"renderType\":\"location\"}]}}");
        nearby("{\"title\":\"Zhuhai\",\"code\":\"ZUH\"},{\"title\":\"Huizhou\",\"code\":\"HUZ\"}");
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        View page = CitySelectVariantsTest.open("flight", new Bundle()).getWindow().getDecorView();
        assertNotNull(OlderPickersTest.waitFor(page, "Zhuhai"));

        nearby("{\"title\":\"Guangzhou\",\"code\":\"CAN\"},{\"title\":\"Hong Kong\",\"code\":\"HKG\"}");
        page.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_relocate_layout).performClick();
        assertNotNull("the grid shows the new answer", OlderPickersTest.waitFor(page, "Guangzhou"));
    }

    private void nearby(String airports) throws Exception {
        write("mtop.zenvelix.flight.flybd.suggest.suggestLocation_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"locationEntry\":"
                + "{\"title\":\"Shenzhen\",\"code\":\"SZX\",\"iataCode\":\"SZX\"},\"nearbyEntryList\":[" + airports + "]}}");
    }

    private void write(String name, String body) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }
}
