package com.zenvelix.commonui.tbrefreshview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.ui.HotelRateListActivity;
import com.zenvelix.rseller2.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import mivevan.android.uniapi.UniApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The review list's refresh layout: pushed up past its end, it asks for more, and the list says there is none. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TBSwipeRefreshLayoutTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pushingPastTheLastReviewAsksForMore() throws Exception {
        StringBuilder rates = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            rates.append(i == 0 ? "" : ",").append("{\"itemRateId\":\"r").append(i)
                    .append("\",\"userNick\":\"Guest ").append(i).append("\",\"content\":\"Review number ").append(i).append("\"}");
        }
        Files.write(new File(folder.getRoot(), "mtop.trip.rate.getmixratelist_4.1.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hasNextPage\":0,\"totalNum\":15,\"itemStatistic\":{\"rateCnt\":15},"
                        + "\"mixRates\":[" + rates + "]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("itemId", "100");
        args.putString("bizType", "3");
        UniApi.getZenvelixNavigator().openPageDefault(from, "page://hotel_rate_list", args);
        Intent opened = shadowOf(from).getNextStartedActivity();
        HotelRateListActivity page = Robolectric.buildActivity(HotelRateListActivity.class, opened).setup().visible().get();
        TBSwipeRefreshLayout layout = page.findViewById(R.id.layout_refresh_view);
        RecyclerView list = null;
        for (long end = System.currentTimeMillis() + 60_000; (list == null || list.getAdapter().getItemCount() < 15) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            list = (RecyclerView) layout.getChildAt(layout.getChildCount() - 1);
        }
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float bottom = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, bottom - step * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, bottom - 600, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }
}
