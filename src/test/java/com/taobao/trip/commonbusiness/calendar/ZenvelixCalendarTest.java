package com.taobao.trip.commonbusiness.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;
import com.taobao.trip.commonbusiness.calendar.ui.ZenvelixCalendarActivity;
import com.taobao.trip.commonbusiness.calendar.widget.CalendarCellView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The calendar page, opened by its page name in range mode, returns the first and last day tapped. */
@RunWith(RobolectricTestRunner.class)
public class ZenvelixCalendarTest {

    @Test
    public void aRangeIsPickedAndReturned() throws Exception {
        Calendar day = today();
        Date start = day.getTime();
        day.add(Calendar.DAY_OF_YEAR, 90);
        Date end = day.getTime();
        Bundle extras = new Bundle();
        extras.putString("calendar_title", "Check-in and check-out");
        extras.putString("calendar_mode", "RANGE");
        extras.putSerializable("calendar_date_start", start);
        extras.putSerializable("calendar_date_end", end);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getZenvelixNavigator().openPageForResultDefault(from, "page://common_zenvelix_calendar", extras, 7);
        Intent opened = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(ZenvelixCalendarActivity.class.getName(), opened.getComponent().getClassName());
        ZenvelixCalendarActivity page = Robolectric.buildActivity(ZenvelixCalendarActivity.class, opened).setup().visible().get();
        ShadowLooper.idleMainLooper();

        Calendar first = Calendar.getInstance();
        first.setTime(start);
        first.add(Calendar.DAY_OF_YEAR, 2);
        Calendar last = (Calendar) first.clone();
        last.add(Calendar.DAY_OF_YEAR, 3);
        pickRange(page, first, last);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /** A range preselect given as text takes leave_date and back_date; without back_date the page still opens and picks. */
    @Test
    public void aTextRangePreselectWithoutBackDateStillPicksARange() throws Exception {
        Calendar day = today();
        Bundle extras = new Bundle();
        extras.putString("calendar_mode", "RANGE");
        extras.putSerializable("calendar_date_start", day.getTime());
        day.add(Calendar.DAY_OF_YEAR, 90);
        extras.putSerializable("calendar_date_end", day.getTime());
        extras.putString("calendar_range_srart_selected", "leave_date");
        extras.putString("leave_date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()));

        ZenvelixCalendarActivity page = Robolectric.buildActivity(ZenvelixCalendarActivity.class,
                new Intent().putExtras(extras)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        day.add(Calendar.DAY_OF_YEAR, -88);
        Calendar last = (Calendar) day.clone();
        last.add(Calendar.DAY_OF_YEAR, 3);
        pickRange(page, day, last);
    }

    private static Calendar today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** Taps the first and the last day; the page closes and returns them as the range. */
    private static void pickRange(Activity page, Calendar first, Calendar last) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String firstDay = format.format(first.getTime());
        String lastDay = format.format(last.getTime());
        tap(page, firstDay, format);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        tap(page, lastDay, format);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(firstDay, result.getStringExtra("calendar_range_first"));
        assertEquals(lastDay, result.getStringExtra("calendar_range_second"));
    }

    private static void tap(Activity page, String date, SimpleDateFormat format) {
        CalendarCellView cell = findCell(page.getWindow().getDecorView(), date, format);
        assertNotNull("cell of " + date, cell);
        cell.performClick();
    }

    private static CalendarCellView findCell(View view, String date, SimpleDateFormat format) {
        if (view instanceof CalendarCellView && view.getTag() instanceof CalendarMonthCellDescriptor
                && date.equals(format.format(((CalendarMonthCellDescriptor) view.getTag()).getDate()))
                && ((CalendarMonthCellDescriptor) view.getTag()).isSelectable()) {
            return (CalendarCellView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = findCell(((ViewGroup) view).getChildAt(i), date, format);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
