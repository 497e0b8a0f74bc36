package com.taobao.trip.commonui.calendar;

import com.taobao.trip.commonbusiness.calendar.utils.CalendarHolidaysUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The holiday tables of the calendar (festivals, working weekend days, days off) as the month
 * pages read them: the tables of CalendarHolidaysUtils (the remote config's value, its cached copy
 * or the built-in default), each turned once into a date-to-name map.
 */
public class CalendarHolidays {

    private static HashMap<Integer, String> specialDays;
    private static HashMap<Integer, String> workDays;
    private static HashMap<Integer, String> nonWorkDays;

    private static synchronized void load() {
        if (specialDays == null) {
            specialDays = CalendarHolidaysUtils.getMapDays(CalendarHolidaysUtils.mSpecialDays);
            workDays = CalendarHolidaysUtils.getMapDays(CalendarHolidaysUtils.mWorkDays);
            nonWorkDays = CalendarHolidaysUtils.getMapDays(CalendarHolidaysUtils.mNonWorkDays);
        }
    }

    /** The festival on that day, or null. */
    public static String getCalendarSpecial(Calendar calendar) {
        load();
        return CalendarHolidaysUtils.getHolidayDay(calendar, specialDays);
    }

    /** The mark of a weekend day that is a working day, or null. */
    public static String getWorkDay(Calendar calendar) {
        load();
        return CalendarHolidaysUtils.getHolidayDay(calendar, workDays);
    }

    /** The mark of a day off, or null. */
    public static String getNonWorkDay(Calendar calendar) {
        load();
        return CalendarHolidaysUtils.getHolidayDay(calendar, nonWorkDays);
    }

    /** The festivals strictly between the two days. */
    public static List<CalendarInfo> getRangeHolidays(Date start, Date end) throws ParseException {
        return CalendarHolidaysUtils.getRangeHolidays(start, end);
    }
}
