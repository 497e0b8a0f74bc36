package com.taobao.trip.commonbusiness.cityselect;

import mivevan.android.testsupport.DeviceFix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.cityselect.ui.ZenvelixCitySelectActivity;
import com.taobao.trip.commonbusiness.ui.OlderPickersTest;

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

import mivevan.android.uniapi.UniApi;

/**
 * The picker's location tiles (their own class: the app's location manager is one per process and
 * keeps the first run's device): the device's fix is named by the city service (the flight and
 * hotel lines' by their own), and a tap on the tile hands that city back.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectLocationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void locationTileShowsTheLocatedCityAndHandsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = DeviceFix.simulate(22.5431, 114.0579);
        write("mtop.trip.common.getCityCodeByLatitudeAndLongitude_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"cityName\":\"Shenzhen\",\"cityCode\":\"440300\",\"latitude\":\"22.5431\",\"longtitude\":\"114.0579\"}}");
        write("mtop.trip.search.common.city.list_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"renderType\":\"list\","
                + "\"data\":[{\"title\":\"Nearby\",\"renderType\":\"location\"}]}}");
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        ZenvelixCitySelectActivity picker = tapTile("train");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Shenzhen", shadowOf(picker).getResultIntent().getStringExtra("station_name"));

        // the flight line's own tile asks its location service for the nearest city with an airport
        write("mtop.trip.common.generalCityService_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"renderType\":\"list\","
                + "\"data\":[{\"title\":\"Nearby\",\"renderType\":\"location\"}]}}");
        write("mtop.zenvelix.flight.flybd.suggest.suggestLocation_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"locationEntry\":"
                + "{\"title\":\"Shenzhen\",\"name\":\"Shenzhen\",\"code\":\"SZX\",\"iataCode\":\"SZX\"}}}");
        Thread.sleep(1100); // the navigator skips the same page opened again within a second
        assertEquals("SZX", shadowOf(tapTile("flight")).getResultIntent().getStringExtra("iata_code"));

        // the hotel line's tile names the fix through the hotel geocoder
        write("mtop.trip.hotel.geoCode_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cityCode\":\"440300\","
                + "\"cityName\":\"Shenzhen\",\"fullAddress\":\"Futian, Shenzhen\",\"poiName\":\"Civic Center\"}}");
        Thread.sleep(1100);
        assertEquals("440300", shadowOf(tapTile("hotel")).getResultIntent().getStringExtra("city_code"));
    }

    /** Opens the picker of a line and taps its location tile once it names the located city. */
    private static ZenvelixCitySelectActivity tapTile(String line) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("biz_name", line);
        UniApi.getZenvelixNavigator().openPageForResultDefault(caller, "page://common_city_select", args, 7);
        Intent opened = shadowOf(caller).getNextStartedActivityForResult().intent;
        ZenvelixCitySelectActivity picker = Robolectric.buildActivity(ZenvelixCitySelectActivity.class, opened).setup().get();

        TextView tile = OlderPickersTest.waitFor(picker.getWindow().getDecorView(), "Shenzhen");
        assertNotNull(line + ": the tile names the located city", tile);
        View cell = tile;
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        return picker;
    }

    private void write(String name, String body) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }
}
