package com.taobao.trip.commonbusiness.commonrate;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.taobao.trip.login.TestSignIn;
import com.taobao.trip.commonbusiness.commonrate.ui.HotelRateListActivity;
import com.taobao.trip.commonbusiness.commonrate.ui.PoiRateListActivity;
import com.taobao.trip.commonbusiness.commonrate.view.VideoPlayView;
import com.zenvelix.rseller2.R;

import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import mivevan.android.uniapi.UniApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

/**
 * page://hotel_rate_list shows the reviews the gateway answers, with their score header and tag tabs, and a tap on the shown like
 * is counted and taken back by a second tap; a review's video plays in the overlay player when tapped;
 * a rank picked in the filter popup asks for the reviews again in that order; page://trip_comment_list shows
 * a review's pictures, and a tap opens them in the photo browser.
 */
@RunWith(RobolectricTestRunner.class)
public class RateListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void hotelReviewsShowAndALikeIsCountedThenTakenBack() throws Exception {
        write("mtop.trip.rate.getmixratelist_4.1.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hasNextPage\":0,\"totalNum\":2,"
                + "\"itemStatistic\":{\"rateCnt\":2,\"totalScore\":9.2,\"scoreDetail\":\"[{\\\"dimensionName\\\":\\\"Service\\\",\\\"score\\\":8.0}]\","
                + "\"tabInfo\":[{\"tabName\":\"Clean\",\"tabCode\":\"c1\",\"type\":\"1\"},"
                + "{\"tabName\":\"Quiet\",\"tabCode\":\"c2\",\"type\":\"1\"}]},"
                + "\"mixRates\":[{\"itemRateId\":\"r1\",\"userNick\":\"Amy\",\"content\":\"Spotless room, kind staff\","
                + "\"like\":{\"bizType\":\"3\",\"count\":2,\"targetId\":\"11\",\"voted\":false}},"
                + "{\"itemRateId\":\"r2\",\"userNick\":\"Bo\",\"content\":\"Quiet at night\"}]}}");
        write("mtop.taobao.social.like.add_2.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}");
        write("mtop.taobao.social.like.remove_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}");
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        TestSignIn.signIn();

        HotelRateListActivity page = openList("page://hotel_rate_list", HotelRateListActivity.class, "100", "3");
        View review = waitForText(page, "Spotless room, kind staff");
        assertNotNull("the first review shows", review);
        assertNotNull("its tag tab shows", findText(page.getWindow().getDecorView(), "Clean"));
        assertNotNull("the score header shows its sub-scores", findText(page.getWindow().getDecorView(), "Service"));

        View cell = holding(review, R.id.ll_like_layout);
        TextView likes = cell.findViewById(R.id.tv_like_num);
        assertEquals("2", likes.getText().toString());
        // the user taps the "Like" word that the cell shows
        View like = findText(cell, "Like");
        assertNotNull("the like shows", like);
        tap(like);
        for (long end = System.currentTimeMillis() + 60_000; !"3".contentEquals(likes.getText()) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals("3", likes.getText().toString());

        // a second tap on the liked review takes the like back
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        tap(likes);
        for (long end = System.currentTimeMillis() + 60_000; !"2".contentEquals(likes.getText()) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals("2", likes.getText().toString());
    }

    @Test
    public void aFailureAfterALoadedListShowsTheRetryAgain() throws Exception {
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        HotelRateListActivity page = openList("page://hotel_rate_list", HotelRateListActivity.class, "100", "3");
        View retry = Waits.value(() -> page.findViewById(R.id.trip_btn_refresh));
        assertNotNull("a failed load shows the retry", retry);

        File answer = new File(folder.getRoot(), "mtop.trip.rate.getmixratelist_4.1.json");
        write(answer.getName(), "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hasNextPage\":0,\"totalNum\":1,"
                + "\"itemStatistic\":{\"rateCnt\":1,\"tabInfo\":[{\"tabName\":\"Clean\",\"tabCode\":\"c1\",\"type\":\"1\"}]},"
                + "\"mixRates\":[{\"itemRateId\":\"r1\",\"userNick\":\"Amy\",\"content\":\"Spotless room, kind staff\"}]}}");
        retry.performClick();
        assertNotNull("the retry loads the list", waitForText(page, "Spotless room, kind staff"));
        assertFalse(retry.isShown());

        answer.delete();
        click(findText(page.getWindow().getDecorView(), "Clean"));
        assertTrue("the next failed load shows the retry again", Waits.until(retry::isShown));
    }

    @Test
    public void aPoiReviewPictureOpensThePhotoBrowser() throws Exception {
        write("mtop.trip.rate.getmixratelist_4.1.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hasNextPage\":0,\"totalNum\":1,"
                + "\"mixRates\":[{\"itemRateId\":\"p1\",\"userNick\":\"Cy\",\"content\":\"Great view from the top\","
                + "\"mediaInfo\":\"[{\\\"url\\\":\\\"file:///a.png\\\"},{\\\"url\\\":\\\"file:///b.png\\\"}]\"}]}}");
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        PoiRateListActivity page = openList("page://trip_comment_list", PoiRateListActivity.class, "200", "1");
        View review = waitForText(page, "Great view from the top");
        assertNotNull("the review shows", review);
        View grid = holding(review, R.id.fiv_each_picture);
        grid = grid.findViewById(R.id.fiv_each_picture);
        while (!(grid instanceof GridView)) {
            grid = (View) grid.getParent();
        }
        // the review's second picture
        ((GridView) grid).getChildAt(1).findViewById(R.id.fiv_each_picture).performClick();
        ShadowLooper.idleMainLooper();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertNotNull("the photo browser opens", browser);
        assertEquals("zenvelix_commonui_photobrowser", browser.getData().getHost());
        assertEquals(1, browser.getIntExtra("index", -1));
    }

    @Test
    public void aReviewVideoTappedPlaysInTheOverlay() throws Exception {
        write("mtop.trip.rate.getmixratelist_4.1.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hasNextPage\":0,\"totalNum\":1,"
                + "\"mixRates\":[{\"itemRateId\":\"v1\",\"userNick\":\"Di\",\"content\":\"Watch the sunset\","
                + "\"videos\":[{\"playUrl\":\"file:///sunset.mp4\",\"coverImg\":\"file:///cover.png\",\"canPlay\":true}]}]}}");
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        PoiRateListActivity page = openList("page://trip_comment_list", PoiRateListActivity.class, "200", "1");
        View review = waitForText(page, "Watch the sunset");
        assertNotNull("the review shows", review);
        View cover = holding(review, R.id.fiv_each_picture);
        assertNull("no player before the tap", find(page.getWindow().getDecorView(), VideoView.class));
        cover.findViewById(R.id.fiv_each_picture).performClick();
        ShadowLooper.idleMainLooper();
        View overlay = find(page.getWindow().getDecorView(), VideoPlayView.class);
        assertNotNull("the video overlay shows", overlay);
        VideoView player = (VideoView) find(overlay, VideoView.class);
        assertNotNull("it holds the player", player);
        assertEquals("file:///sunset.mp4", shadowOf(player).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    @Test
    public void aRankPickedInTheFilterPopupAsksForTheReviewsAgain() throws Exception {
        write("mtop.trip.rate.getmixratelist_4.1.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hasNextPage\":0,\"totalNum\":1,\"itemStatistic\":{\"rateCnt\":1},"
                + "\"filters\":[{\"name\":\"Sort\",\"items\":[{\"code\":\"1\",\"name\":\"Default\",\"type\":\"rank\",\"selected\":true},"
                + "{\"code\":\"2\",\"name\":\"Newest\",\"type\":\"rank\"}]}],"
                + "\"mixRates\":[{\"itemRateId\":\"r1\",\"userNick\":\"Amy\",\"content\":\"Spotless room, kind staff\"}]}}");
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        final List<String> asked = new CopyOnWriteArrayList<>();
        Interceptor observer = chain -> {
            if (chain.request().getUrlString().contains("/gw/mtop.trip.rate.getmixratelist/")) {
                asked.add(URLDecoder.decode(chain.request().getUrlString(), StandardCharsets.UTF_8));
            }
            return chain.proceed(chain.request(), chain.callback());
        };
        InterceptorManager.addInterceptor(observer);
        try {
            HotelRateListActivity page = openList("page://hotel_rate_list", HotelRateListActivity.class, "100", "2");
            View tab = waitForText(page, "Sort");
            assertNotNull("the filter bar shows", tab);
            click(tab);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            View rank = findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Newest");
            assertNotNull("the rank popup lists the ranks", rank);
            click(rank);
            for (long end = System.currentTimeMillis() + 60_000; asked.size() < 2 && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            assertEquals(2, asked.size());
            assertTrue(asked.get(1), asked.get(1).contains("\\\"code\\\":\\\"2\\\""));
        } finally {
            InterceptorManager.removeInterceptor(observer);
        }
    }

    /** Opens a review list through the app's navigator and builds the page it starts. */
    private static <T extends Activity> T openList(String uri, Class<T> type, String itemId, String bizType) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        args.putString("bizType", bizType);
        UniApi.getZenvelixNavigator().openPageDefault(from, uri, args);
        Intent opened = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, opened).setup().visible().get();
    }

    /** Runs the main looper until the page shows the text (up to 60 s); null when it never does. */
    private static View waitForText(Activity page, String text) throws InterruptedException {
        View found = null;
        for (long end = System.currentTimeMillis() + 60_000; found == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            found = findText(page.getWindow().getDecorView(), text);
        }
        return found;
    }

    /** A finger's tap on the screen at the middle of the view. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the nearest of the view and its ancestors that has a click listener. */
    private static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The nearest of the view and its ancestors that holds a view with the id. */
    private static View holding(View view, int id) {
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void write(String name, String body) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
