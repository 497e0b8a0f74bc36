package mivevan.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZenvelixNavigatorTest {

    @Test
    public void openPageRunsTheFilterChainAndStartsTheMatchingActivity() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        boolean opened = UniApi.getZenvelixNavigator()
                .openPage(from, "page://hotel_rate_list?shid=12", null, Anim.slide);

        assertTrue(opened);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("com.taobao.trip.commonbusiness.commonrate.ui.HotelRateListActivity",
                started.getComponent().getClassName());
        // ProtocalConvert turned page:// into the app's scheme; the navigator's hook marked the intent
        assertEquals("zenvelix", started.getData().getScheme());
        assertEquals("12", started.getData().getQueryParameter("shid"));
        assertTrue(started.getBooleanExtra("_fli_new_router", false));
        assertEquals("slide", started.getStringExtra("_fli_close_anim"));
    }

    @Test
    public void gotoPageKeepsTheRequestedWebContainer() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("url", "https://h5.m.taobao.com/trip/coupon.html");

        assertTrue(UniApi.getZenvelixNavigator()
                .gotoPageAnimated(from, "zenvelix://transparent_webview", extras, null));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("transparent_webview", started.getData().getHost());
        assertEquals("https://h5.m.taobao.com/trip/coupon.html", started.getStringExtra("url"));
    }
}
