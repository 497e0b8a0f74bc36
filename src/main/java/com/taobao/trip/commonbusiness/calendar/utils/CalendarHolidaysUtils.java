/*
 * Loads holiday and workday data once, when the class is initialized, and exposes it as four
 * static maps from a label to an array of dates encoded as yyyymmdd integers. The JSON comes from
 * the config center; a non-empty value is saved to SharedPreferences, otherwise the saved copy is
 * used, and the built-in default covers an empty or unparseable value. getMapDays inverts a map
 * into date-to-label form, getHolidayDay looks up a Calendar's date in such an inverted map, and
 * getRangeHolidays lists special days lying between two dates.
 */
package com.taobao.trip.commonbusiness.calendar.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.commonbusiness.calendar.data.CalendarHolidaysBean;
import com.taobao.trip.commonui.calendar.CalendarInfo;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarHolidaysUtils {
    private static final String ORANGE_CALENDAR_HOLIDAYS_CONFIG = "zenvelix_calendar_holiday_config";
    private static final String ORANGE_CALENDAR_HOLIDAYS = "calendar_holidays";
    private static final String SP_CALENDAR_HOLIDAYS = "SP_CALENDAR_HOLIDAYS";

    /**
     * Label to dates, each date as year*10000 + month*100 + day; filled only by the static
     * initializer.
     */
    public static HashMap<String, Integer[]> mSpecialDays = new HashMap<>();
    public static HashMap<String, Integer[]> mWorkDays = new HashMap<>();
    public static HashMap<String, Integer[]> mNonWorkDays = new HashMap<>();
    public static HashMap<String, Integer[]> mLunarDays = new HashMap<>();
    /**
     * Built-in JSON with the same specialDays, workDays, nonWorkDays and lunarDays sections as
     * CalendarHolidaysBean, used when no usable config or stored copy exists.
     */
    private static String mDefaultDays = "{\"specialDays\": {\"七夕\": [20200" +
            "825, 20210814],\"中秋节\": [20201001, 20210921],\"元宵节\": [20200208, 20210226],\"元" +
            "旦\": [20200101, 20210101],\"初二\": [20200126, 20210213],\"初三\": [20200127, 202102" +
            "14],\"初四\": [20200128, 20210215],\"初五\": [20200129, 20210216],\"初六\": [20200130" +
            ", 20210217],\"初七\": [20200131, 20210218],\"劳动节\": [20200501, 20210501],\"国庆节" +
            "\": [20201001, 20211001],\"圣诞节\": [20191225,20201225, 20211225],\"情人节\": [202002" +
            "14, 20210214],\"春节\": [20200125, 20210212],\"清明节\": [20200404, 20210404],\"端午节\"" +
            ": [20200625, 20210614],\"除夕\": [20200124, 20210211]},\"workDays\": {\"上班\": [20200" +
            "119, 20200201, 20200426, 20200509, 20200628, 20200927, 20201010]},\"nonWorkDays\": {\"" +
            "放假\": [20200101, 20200124, 20200125, 20200126, 20200127, 20200128, 20200129, 20200130, " +
            "20200404, 20200405, 20200406, 20200501, 20200502, 20200503, 20200504, 20200505, 20200625, " +
            "20200626, 20200627, 20201001, 20201002, 20201003, 20201004, 20201005, 20201006, 20201007, " +
            "20201008]},\"lunarDays\":{\"初二\":[20200126,20210213],\"初三\":[20200127,20210214],\"初四\"" +
            ":[20200128,20210215],\"初五\":[20200129,20210216],\"初六\":[20200130,20210217],\"初七\":[20200" +
            "131,20210218]}}";

    static {
        String json = UniApi.getConfigCenter().getString(ORANGE_CALENDAR_HOLIDAYS_CONFIG, ORANGE_CALENDAR_HOLIDAYS, "");
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(StaticContext.getContext(), SP_CALENDAR_HOLIDAYS);
        if (!TextUtils.isEmpty(json)) {
            // Saving the latest config value lets later launches use it when the config center
            // returns nothing.
            sp.edit().putString(ORANGE_CALENDAR_HOLIDAYS, json).apply();
        } else {
            json = sp.getString(ORANGE_CALENDAR_HOLIDAYS, mDefaultDays);
        }
        // The stored copy may itself be an empty string, so the default is applied again here.
        if (TextUtils.isEmpty(json)) {
            json = mDefaultDays;
        }
        CalendarHolidaysBean holidays = null;
        try {
            holidays = JSON.parseObject(json, CalendarHolidaysBean.class);
        } catch (Exception e) {
            UniApi.getLogger().e("CalendarHolidaysUtils", e.getMessage());
            // A parse failure of the fetched or stored JSON is reported with code 1001, then the
            // default is tried.
            AppMonitor.Alarm.commitFail("ZenvelixCalendarHolidaysAndroid", "CalendarHolidaysUtils", null,
                    "1001", e.getMessage());
        }

        if (holidays == null) {
            try {
                holidays = JSON.parseObject(mDefaultDays, CalendarHolidaysBean.class);
            } catch (Exception e) {
                UniApi.getLogger().e("CalendarHolidaysUtils", e.getMessage());
                // Code 1002 marks that even the built-in default could not be parsed; all maps
                // then stay empty.
                AppMonitor.Alarm.commitFail("ZenvelixCalendarHolidaysAndroid", "CalendarHolidaysUtils", null,
                        "1002", e.getMessage());
            }
        }

        // Each section is copied only if present, so a missing section leaves its map empty.
        if (holidays != null) {
            if (holidays.specialDays != null) {
                mSpecialDays.putAll(holidays.specialDays);
            }
            if (holidays.workDays != null) {
                mWorkDays.putAll(holidays.workDays);
            }
            if (holidays.nonWorkDays != null) {
                mNonWorkDays.putAll(holidays.nonWorkDays);
            }
            if (holidays.lunarDays != null) {
                mLunarDays.putAll(holidays.lunarDays);
            }
        }
    }

    public static String getHolidayDay(Calendar calendar, HashMap<Integer, String> mapDays) {
        // The local holds the full date key, not only the year; MONTH is zero-based, hence +1. For
        // 1 October 2020 the key is 2020*10000 + 10*100 + 1 = 20201001.
        int year = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        if (mapDays != null) {
            return mapDays.get(year);
        }
        return null;
    }

    public static HashMap<Integer, String> getMapDays(HashMap<String, Integer[]> data) {
        HashMap<Integer, String> itemDays = new HashMap<>();
        Integer[] days;
        // Turns label-to-dates into date-to-label; when one date appears under two labels, the
        // label iterated last wins, and HashMap iteration order is unspecified.
        for (Map.Entry<String, Integer[]> entry : data.entrySet()) {
            days = entry.getValue();
            String work = entry.getKey();
            if (days != null) {
                for (Integer day : days) {
                    itemDays.put(day, work);
                }
            }
        }
        return itemDays;
    }

    /**
     * 根据开始和结束的时间，获取中间的节假日
     */
    public static List<CalendarInfo> getRangeHolidays(Date start, Date end) throws ParseException {
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(start);
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(end);
        List<CalendarInfo> holidays = new ArrayList<>();

        // Both bounds use the same yyyymmdd encoding, so integer comparison orders dates correctly
        // and the time of day is ignored.
        int startDate = startTime.get(Calendar.YEAR) * 10000 + (startTime.get(Calendar.MONTH) + 1) * 100 + startTime.get(Calendar.DAY_OF_MONTH);
        int endDate = endTime.get(Calendar.YEAR) * 10000 + (endTime.get(Calendar.MONTH) + 1) * 100 + endTime.get(Calendar.DAY_OF_MONTH);
        Set<Map.Entry<String, Integer[]>> entries = mSpecialDays.entrySet();
        for (Map.Entry<String, Integer[]> entry : entries) {
            Integer[] items = entry.getValue();
            for (Integer item : items) {
                // Comparisons are strict, so days falling on the start or end date are left out;
                // for a start of 20200101 an entry at 20200101 is not returned.
                if (item < endDate && item > startDate) {
                    CalendarInfo info = new CalendarInfo();
                    info.holiday = entry.getKey();
                    // The date is stored as its yyyymmdd digits, such as "20201001"; the list
                    // follows map iteration order and is not sorted.
                    info.date = String.valueOf(item);
                    holidays.add(info);
                }
            }
        }
        return holidays;
    }
}
