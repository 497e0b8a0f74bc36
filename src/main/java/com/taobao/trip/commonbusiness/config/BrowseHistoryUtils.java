package com.taobao.trip.commonbusiness.config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the browse history: a time is given as milliseconds or as "yyyy-MM-dd HH:mm:ss"
 * (or its "yyyy-MM-dd HH:mm" / "yyyy-MM-dd" prefixes); what can't be read comes back as it is.
 */
public class BrowseHistoryUtils {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** "MM-dd" and the day of the week. */
    public static String getMMddWeek(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date) + " "
                + WEEK[calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1];
    }

    /** "HH:mm". */
    public static String getHHMM(String time) {
        Date date = parse(time);
        return date == null ? time : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    private static Date parse(String time) {
        if (time == null || time.isEmpty()) {
            return null;
        }
        if (time.matches("\\d{10,}")) {
            return new Date(Long.parseLong(time));
        }
        for (String format : FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.getDefault()).parse(time);
            } catch (ParseException e) {
                // next format
            }
        }
        return null;
    }
}
