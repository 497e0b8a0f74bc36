package com.taobao.trip.commonbusiness.calendar.utils;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day arithmetic of the calendar picker.
 */
public class CalendarUtils {
    /** Clears the time of day. */
    public static void setMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    public static boolean sameDate(Calendar cal, Calendar selectedDate) {
        return cal != null && selectedDate != null
                && cal.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == selectedDate.get(Calendar.DAY_OF_YEAR);
    }

    /** True for minCal <= cal < maxCal. */
    public static boolean betweenDates(Calendar cal, Calendar minCal, Calendar maxCal) {
        return betweenDates(cal.getTime(), minCal, maxCal);
    }

    public static boolean betweenDates(Date date, Calendar minCal, Calendar maxCal) {
        Date min = minCal.getTime();
        return (date.equals(min) || date.after(min)) && date.before(maxCal.getTime());
    }

    /** The lunar text of a day, looked up by its yyyyMMdd key; "" when there is none. */
    public static String getLunarDay(Date date, JSONObject lunar) {
        if (date == null || lunar == null) {
            return "";
        }
        String text = lunar.getString(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date));
        return text == null ? "" : text;
    }
}
