package mivevan.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting of the app (in the default time zone).
 */
public class DateUtil {
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    /** Parses text with the pattern; null when it can't be read. */
    public static Date parse(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Formats the date with the pattern. */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Parses text with the pattern into milliseconds; null when it can't be read. */
    public static Long parseMillis(String text, String pattern) {
        Date date = parse(text, pattern);
        return date == null ? null : date.getTime();
    }

    /** The same time one day later. */
    public static Long nextDay(Long time) {
        return time == null ? null : time + ONE_DAY;
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time; 0 when it can't be read. */
    public static long parseDate(String text) {
        Date date = parse(text, "yyyy-MM-dd HH:mm:ss");
        return date == null ? 0 : date.getTime();
    }

    /** The current time formatted with the pattern. */
    public static String getCurrentTime(String pattern) {
        return format(new Date(), pattern);
    }

    /** Above 0 when first is later than second, 0 when equal, below 0 when earlier (both read with the pattern). */
    public static int compareDate(String pattern, String first, String second) {
        Long a = parseMillis(first, pattern);
        Long b = parseMillis(second, pattern);
        return Long.compare(a == null ? 0 : a, b == null ? 0 : b);
    }

    /** Whole days from the first to the second "yyyy-MM-dd" day; throws when either can't be read. */
    public static int daysBetween(String first, String second) {
        Long a = parseMillis(first, "yyyy-MM-dd");
        Long b = parseMillis(second, "yyyy-MM-dd");
        if (a == null || b == null) {
            throw new IllegalArgumentException("unreadable day: " + first + ", " + second);
        }
        return (int) Math.round((b - a) / (double) ONE_DAY);
    }

    /** The "yyyy-MM-dd" day the given number of days after the given one (null when it can't be read). */
    public static String addDays(String day, int days) {
        Date date = parse(day, "yyyy-MM-dd");
        if (date == null) {
            return null;
        }
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(java.util.Calendar.DATE, days);
        return format(calendar.getTime(), "yyyy-MM-dd");
    }
}
