package com.taobao.trip.commonui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.ui.CalendarFragment;

import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalendarPageTest {

    @Test
    public void theCalendarPageShowsTheMonthsAndAPickedDayComesBackAsItsResult() throws InterruptedException {
        // a fragment page opens the calendar page for a result, as the business pages do
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UniApi.getNavigator().openPage(home, "page://sale_off_random", new Bundle(), Anim.slide));
        TripBaseActivity opener = Robolectric.buildActivity(TripBaseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        Thread.sleep(1100);
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 60);
        Bundle args = new Bundle();
        args.putSerializable("calendar_mode", CalendarPickerView.SelectionMode.SINGLE);
        args.putSerializable("calendar_date_start", start.getTime());
        args.putSerializable("calendar_date_end", end.getTime());
        args.putString("calendar_title", "Departure");
        opener.getActiveFragment().openPageForResult("commbiz_calendar", args, TripBaseFragment.Anim.none, 3);
        Intent intent = shadowOf(opener).getNextStartedActivityForResult().intent;
        TripBaseActivity page = Robolectric.buildActivity(TripBaseActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        CalendarFragment fragment = (CalendarFragment) page.getActiveFragment();

        // the month pages are the list's rows; tomorrow's cell (today's at a month's end) is tapped
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        if (tomorrow.get(Calendar.MONTH) != start.get(Calendar.MONTH)) {
            tomorrow = start;
        }
        String expected = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(tomorrow.getTime());
        View cell = findCell(fragment.calendar, expected);
        assertNotNull("a selectable cell for " + expected, cell);
        cell.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(expected, shadowOf(page).getResultIntent().getStringExtra("calendar_single"));
    }

    /** The selectable day cell of the calendar whose date is day (yyyy-MM-dd). */
    public static View findCell(View view, String day) {
        if (view instanceof CalendarCellView && view.getTag() instanceof CalendarMonthCellDescriptor) {
            CalendarMonthCellDescriptor cell = (CalendarMonthCellDescriptor) view.getTag();
            Date date = cell.getDate();
            if (cell.isSelectable() && day.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findCell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
