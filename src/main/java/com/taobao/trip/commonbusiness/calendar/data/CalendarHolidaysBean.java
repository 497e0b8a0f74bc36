package com.taobao.trip.commonbusiness.calendar.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The holiday configuration: for each name (a festival, "work", "rest", a lunar day) the days it
 * marks, as yyyyMMdd numbers.
 */
public class CalendarHolidaysBean implements Serializable {
    public HashMap<String, Integer[]> specialDays;
    public HashMap<String, Integer[]> workDays;
    public HashMap<String, Integer[]> nonWorkDays;
    public HashMap<String, Integer[]> lunarDays;
}
