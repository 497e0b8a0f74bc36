package com.taobao.trip.commonbusiness.cityselect;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.cityselect.ui.ZenvelixCitySelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import mivevan.android.uniapi.UniApi;

/**
 * The station picker opened by its page name: the list request's answer becomes the hot grid, and
 * a tap on a station hands it back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void trainPickerShowsTheAnsweredStationsAndReturnsTheTappedOne() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.search.common.city.list_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"renderType\":\"list\",\"data\":[{\"title\":\"Hot\","
                        + "\"renderType\":\"grid\",\"data\":[{\"title\":\"Hangzhou East\",\"name\":\"Hangzhou East\"},"
                        + "{\"title\":\"Shanghai Hongqiao\",\"name\":\"Shanghai Hongqiao\"}]}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("biz_name", "train");
        UniApi.getZenvelixNavigator().openPageForResultDefault(caller, "page://common_city_select", args, 7);
        Intent opened = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(ZenvelixCitySelectActivity.class.getName(), opened.getComponent().getClassName());

        ZenvelixCitySelectActivity picker = Robolectric.buildActivity(ZenvelixCitySelectActivity.class, opened).setup().get();
        TextView station = Waits.value(() -> find(picker.getWindow().getDecorView(), "Shanghai Hongqiao"));
        assertNotNull("the answered station is listed", station);

        View cell = station;
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Shanghai Hongqiao", shadowOf(picker).getResultIntent().getStringExtra("station_name"));
    }

    @Test
    public void pickerOpenedWithAnUnknownBusinessClosesInsteadOfCrashing() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("biz_name", "no_such_line");
        UniApi.getZenvelixNavigator().openPageForResultDefault(caller, "page://common_city_select", args, 7);
        Intent opened = shadowOf(caller).getNextStartedActivityForResult().intent;

        ActivityController<ZenvelixCitySelectActivity> controller =
                Robolectric.buildActivity(ZenvelixCitySelectActivity.class, opened).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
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
