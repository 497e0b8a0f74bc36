package com.taobao.trip.commonbusiness.calendar.data;

import java.io.Serializable;

/**
 * One page of the calendar screen: its tab name and the fragment class that shows it.
 */
public class CalendarPageData implements Serializable {
    public String tabName;
    public String fragmentName;

    public CalendarPageData(String tabName, String fragmentName) {
        this.tabName = tabName;
        this.fragmentName = fragmentName;
    }
}
