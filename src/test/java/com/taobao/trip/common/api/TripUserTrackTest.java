package com.taobao.trip.common.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.trip.common.app.TripBaseActivity;

import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TripUserTrackTest {

    /** A trip page opened by name reports its enter under its page name, and its leave (back) with its arguments' ut-map. */
    @Test
    public void aTripPageTracksItsEnterAndLeave() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        java.util.HashMap<String, String> utMap = new java.util.HashMap<>();
        utMap.put("from", "home");
        args.putSerializable("ut-map", utMap);
        UniApi.getNavigator().openPage(home, "page://sale_off_random", args, Anim.none);
        ShadowLog.clear();
        ActivityController<TripBaseActivity> page =
                Robolectric.buildActivity(TripBaseActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        String name = "Page_sale_off_random";
        String logs = ShadowLog.getLogsForTag("UT").toString();
        assertTrue(logs, logs.contains("page appear " + name));

        page.get().getActiveFragment().popToBack();
        page.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        logs = ShadowLog.getLogsForTag("UT").toString();
        assertTrue(logs, logs.contains("page leave " + name) && logs.contains("from=home"));
    }
}
