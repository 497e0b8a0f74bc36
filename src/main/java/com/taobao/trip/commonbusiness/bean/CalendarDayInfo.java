package com.taobao.trip.commonbusiness.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Extra texts for calendar days handed to a calendar page: one map per day.
 */
public class CalendarDayInfo implements Serializable {
    private List<HashMap<String, String>> dayInfos;

    public List<HashMap<String, String>> getDayInfos() {
        return dayInfos;
    }
}
