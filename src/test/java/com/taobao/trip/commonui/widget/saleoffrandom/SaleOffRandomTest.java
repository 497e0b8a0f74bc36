package com.taobao.trip.commonui.widget.saleoffrandom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taobao.trip.common.app.TripBaseActivity;
import com.zenvelix.rseller2.R;

import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SaleOffRandomTest {

    /** Pulling the red packet down shows the pull texts; letting go shows the finish texts, whose link opens its page. */
    @Test
    public void pullingThePacketShowsTheOfferAndItsLinkOpensThePage() {
        Bundle args = new Bundle();
        args.putString(SaleOffRandom.BUNDLE_KEY_NORMAL_TITLE, "Pull for a coupon");
        args.putString(SaleOffRandom.BUNDLE_KEY_PULL_TITLE, "Let go");
        args.putString(SaleOffRandom.BUNDLE_KEY_FINISH_TITLE, "20 off");
        args.putString(SaleOffRandom.BUNDLE_KEY_FINISH_URL_TITLE, "See the offer");
        args.putString(SaleOffRandom.BUNDLE_KEY_FINISH_URL, "page://commbiz_calendar");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UniApi.getNavigator().openPage(home, "page://sale_off_random", args, Anim.none));
        TripBaseActivity page = Robolectric.buildActivity(TripBaseActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().visible().get();
        ShadowLooper.idleMainLooper();
        TextView title = page.findViewById(R.id.sale_off_text);
        assertEquals("Pull for a coupon", title.getText().toString());

        View scroll = page.findViewById(R.id.sale_off_scrollview);
        touch(scroll, MotionEvent.ACTION_DOWN, 100);
        touch(scroll, MotionEvent.ACTION_MOVE, 3000);
        assertEquals("Let go", title.getText().toString());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        touch(scroll, MotionEvent.ACTION_UP, 3000);
        assertEquals("20 off", title.getText().toString());

        View link = page.findViewById(R.id.see_sale_off_info_tv);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened != null && opened.toUri(0).contains("commbiz_calendar"));
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }
}
