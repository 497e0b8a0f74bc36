package com.taobao.trip.commonbusiness.calendar.data;

/**
 * How the calendar picks: one date, a range (first and last date), or several dates.
 */
public enum CalendarMode {
    SINGLE, RANGE, MULTIPLE
}
