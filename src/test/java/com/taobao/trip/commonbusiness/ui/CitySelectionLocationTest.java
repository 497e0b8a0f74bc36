package com.taobao.trip.commonbusiness.ui;

import mivevan.android.testsupport.Waits;

import static com.taobao.trip.commonbusiness.ui.OlderPickersTest.findText;
import static com.taobao.trip.commonbusiness.ui.OlderPickersTest.openForResult;
import static com.taobao.trip.commonbusiness.ui.OlderPickersTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.taobao.trip.common.app.TripBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The city picker's location tile when locating fails (BaseCitySectionAdapter's onError): with the
 * location services off it shows the failure and offers the location settings. A class of its own,
 * so that the app's location manager starts in this test's process.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectionLocationTest {
    @Test
    public void withLocationServicesOffTheLocationTileFailsAndOffersTheLocationSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Bundle args = new Bundle();
        args.putString("biz_name", "flight");
        TripBaseActivity page = openForResult("commbiz_city_selection", args);
        View root = page.getWindow().getDecorView();
        View tile = waitFor(root, "定位失败");
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        AlertDialog dialog = Waits.value(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull("the GPS dialog shows", dialog);
        assertNotNull("the tile tells the failure", findText(root, "定位失败"));
        findText(dialog.getWindow().getDecorView(), "去打开").performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(page).getNextStartedActivity();
        while (started != null && !Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(started.getAction())) {
            started = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull("the location settings open", started);
    }
}
