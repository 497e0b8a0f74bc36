package com.taobao.trip.commonbusiness.ui;

import static com.taobao.trip.commonui.calendar.CalendarPageTest.findCell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.commonui.calendar.CalendarCellView;
import com.taobao.trip.commonui.calendar.CalendarMonthCellDescriptor;
import com.taobao.trip.commonui.calendar.CalendarPickerView;
import com.zenvelix.rseller2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The date picker page (commbiz_calendar) in its range and multiple modes: the holiday strip lists
 * the festivals between the ends and a tap on one marks its day; a range comes back as its two ends,
 * several days as the list the confirm button hands back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // tall enough for the months below the page's bars
public class CalendarModesTest {

    private static CalendarFragment open(Bundle args) throws InterruptedException {
        TripBaseActivity page = OlderPickersTest.openForResult("commbiz_calendar", args);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (CalendarFragment) page.getActiveFragment();
    }

    @Test
    public void rangeModeShowsTheHolidaysBetweenTheEndsAndReturnsBothEnds() throws Exception {
        // the built-in holiday table covers 2021: the Mid-Autumn (0921) and National (1001) days lie between
        Calendar start = Calendar.getInstance();
        start.set(2021, Calendar.SEPTEMBER, 1, 12, 0);
        Calendar end = Calendar.getInstance();
        end.set(2021, Calendar.OCTOBER, 31, 12, 0);
        Bundle args = new Bundle();
        args.putSerializable("calendar_mode", CalendarPickerView.SelectionMode.RANGE);
        args.putSerializable("calendar_date_start", start.getTime());
        args.putSerializable("calendar_date_end", end.getTime());
        CalendarFragment fragment = open(args);
        View root = fragment.getView();

        View midAutumn = OlderPickersTest.findText(root.findViewById(R.id.calendar_horizontal), "中秋节");
        assertNotNull("the holiday strip lists the festival", midAutumn);
        assertNotNull(OlderPickersTest.findText(root.findViewById(R.id.calendar_horizontal), "国庆节"));
        midAutumn.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("its day is marked", ((CalendarMonthCellDescriptor) findCell(root, "2021-09-21").getTag()).isShine());

        findCell(root, "2021-09-20").performClick();
        ShadowLooper.idleMainLooper();
        findCell(root, "2021-09-23").performClick();
        ShadowLooper.idleMainLooper();
        TripBaseActivity page = (TripBaseActivity) fragment.getActivity();
        assertTrue(page.isFinishing());
        assertEquals("2021-09-20", shadowOf(page).getResultIntent().getStringExtra("calendar_range_first"));
        assertEquals("2021-09-23", shadowOf(page).getResultIntent().getStringExtra("calendar_range_second"));
    }

    @Test
    public void multipleModeHandsBackTheTappedDaysOnConfirm() throws Exception {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 90);
        Bundle args = new Bundle();
        args.putSerializable("calendar_mode", CalendarPickerView.SelectionMode.MULTIPLE);
        args.putSerializable("calendar_date_start", new Date());
        args.putSerializable("calendar_date_end", end.getTime());
        args.putInt(CalendarFragment.CALENDAR_SINGLE_MULTIPLE_SELECT_NUM, 3);
        args.putBoolean(CalendarFragment.CALENDAR_HIDE_HOLIDAY_CELL, true);
        CalendarFragment fragment = open(args);
        View root = fragment.getView();

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 40);
        String first = day(day.getTime());
        day.add(Calendar.DATE, 2);
        String second = day(day.getTime());
        findCell(root, first).performClick();
        ShadowLooper.idleMainLooper();
        findCell(root, second).performClick();
        ShadowLooper.idleMainLooper();
        TripBaseActivity page = (TripBaseActivity) fragment.getActivity();
        assertTrue("a tap doesn't end the pick", !page.isFinishing());

        root.findViewById(R.id.bt_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        List<String> picked = new ArrayList<>();
        for (Date date : (ArrayList<Date>) shadowOf(page).getResultIntent().getSerializableExtra("calendar_single_list")) {
            picked.add(day(date));
        }
        assertTrue(picked.toString(), picked.contains(first) && picked.contains(second));
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
