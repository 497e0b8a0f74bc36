package com.taobao.trip.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.trip.commonui.widget.saleoffrandom.SaleOffRandomFragment;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FragmentPageStackTest {

    @Test
    public void aPageOpensByNamePushesAnotherAndGetsItsResultBack() throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("normal_Title", "first");
        assertTrue(UniApi.getNavigator().openPage(home, "page://sale_off_random", args, Anim.slide));
        Intent firstIntent = shadowOf(home).getNextStartedActivity();
        TripBaseActivity firstAct = Robolectric.buildActivity(TripBaseActivity.class, firstIntent).setup().get();
        ShadowLooper.idleMainLooper();
        TripBaseFragment first = firstAct.getActiveFragment();
        assertTrue(first instanceof SaleOffRandomFragment);
        assertEquals("sale_off_random", first.getPageName());

        // the first page pushes a second page for a result (a second later: quick repeats are skipped)
        final Intent[] result = new Intent[1];
        first.setOnFragmentResultListener((requestCode, resultCode, data) -> {
            if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
                result[0] = data;
            }
        });
        Thread.sleep(1100);
        Bundle pushed = new Bundle();
        pushed.putString("normal_Title", "second");
        first.openPageForResult("sale_off_random", pushed, TripBaseFragment.Anim.none, 7);
        ShadowActivity.IntentForResult secondStart = shadowOf(firstAct).getNextStartedActivityForResult();
        assertNotNull(secondStart);
        TripBaseActivity secondAct = Robolectric.buildActivity(TripBaseActivity.class, secondStart.intent).setup().get();
        ShadowLooper.idleMainLooper();
        TripBaseFragment second = secondAct.getActiveFragment();
        assertEquals("second", second.getArguments().getString("normal_Title"));

        // the second page answers and pops back; its activity closes with the result
        second.setFragmentResult(Activity.RESULT_OK, new Intent().putExtra("value", "picked"));
        second.popToBack();
        assertTrue(secondAct.isFinishing());
        shadowOf(firstAct).receiveResult(secondStart.intent, shadowOf(secondAct).getResultCode(),
                shadowOf(secondAct).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertNotNull(result[0]);
        assertEquals("picked", result[0].getStringExtra("value"));
    }

    /** gotoPage returns to a page that runs below (the pages above it close) and opens one that doesn't run. */
    @Test
    public void gotoReturnsToARunningPageOrOpensANewOne() throws Exception {
        // this test's application keeps the running page stack (StaticContext keeps the first test's)
        java.lang.reflect.Field application = StaticContext.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(null, null);
        StaticContext.init(RuntimeEnvironment.getApplication());
        RunningPageStack.getPageStack().clear();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UniApi.getNavigator().openPage(home, "page://sale_off_random", new Bundle(), Anim.none));
        TripBaseActivity firstAct = Robolectric.buildActivity(TripBaseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        Thread.sleep(1100);
        Bundle image = new Bundle();
        image.putStringArray("urls", new String[]{"file:///sdcard/a.jpg"});
        firstAct.getActiveFragment().openPage("commbiz_scale_image", image, TripBaseFragment.Anim.none);
        Intent secondIntent = shadowOf(firstAct).getNextStartedActivity();
        assertTrue(secondIntent.toUri(0), secondIntent.toUri(0).contains("commbiz_scale_image"));
        TripBaseActivity secondAct = Robolectric.buildActivity(TripBaseActivity.class, secondIntent).setup().get();
        ShadowLooper.idleMainLooper();

        // a running page: the page above it closes, nothing new opens
        Thread.sleep(1100);
        secondAct.getActiveFragment().gotoPage("sale_off_random", new Bundle(), TripBaseFragment.Anim.none);
        assertTrue(secondAct.isFinishing());
        assertFalse(firstAct.isFinishing());
        assertEquals(null, shadowOf(secondAct).getNextStartedActivity());

        // a page that doesn't run opens
        Thread.sleep(1100);
        firstAct.getActiveFragment().gotoPage("commbiz_calendar", new Bundle(), TripBaseFragment.Anim.none);
        Intent opened = shadowOf(firstAct).getNextStartedActivity();
        assertNotNull(opened);
        assertTrue(opened.toUri(0), opened.toUri(0).contains("commbiz_calendar"));
    }
}
