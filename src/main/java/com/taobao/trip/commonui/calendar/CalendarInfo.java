package com.taobao.trip.commonui.calendar;

/**
 * A holiday in a date span: its name and its date as yyyyMMdd.
 */
public class CalendarInfo {
    public String holiday;
    public String date;
}
