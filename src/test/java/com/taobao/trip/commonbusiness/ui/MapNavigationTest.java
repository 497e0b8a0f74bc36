package com.taobao.trip.commonbusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import mivevan.android.uniapi.UniApi;

/**
 * The map-app chooser (page map_navigation) lists the map apps that the device has and sends the
 * destination to the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationTest {

    @Test
    public void theTappedMapAppGetsTheDestination() throws Exception {
        PackageInfo google = new PackageInfo();
        google.packageName = "com.google.android.apps.maps";
        google.applicationInfo = new ApplicationInfo();
        google.applicationInfo.packageName = google.packageName;
        google.applicationInfo.nonLocalizedLabel = "Maps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(google);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("lat", "22.28");
        args.putString("lon", "114.16");
        args.putBoolean("isInternational", true);
        UniApi.getZenvelixNavigator().openPageDefault(from, "page://map_navigation", args);
        Intent opened = shadowOf(from).getNextStartedActivity();
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0).activityInfo;
        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(info.targetActivity != null ? info.targetActivity : info.name).asSubclass(Activity.class), opened)
                .setup().visible().get();
        ShadowLooper.idleMainLooper();

        TextView app = find(page.getWindow().getDecorView(), "Maps");
        assertNotNull("the installed map app is offered", app);
        View row = app;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent navigation = shadowOf(page).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
        assertTrue(navigation.getData().toString().contains("22.28,114.16"));
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
