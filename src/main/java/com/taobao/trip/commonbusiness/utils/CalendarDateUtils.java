package com.taobao.trip.commonbusiness.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the calendar.
 */
public class CalendarDateUtils {
    /** The day as yyyy-MM-dd; "" for null. */
    public static String getDateStr(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
