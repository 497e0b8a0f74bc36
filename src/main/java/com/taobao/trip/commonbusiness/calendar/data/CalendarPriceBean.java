package com.taobao.trip.commonbusiness.calendar.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * What one day (date, yyyy-MM-dd) shows beside its number: an icon on the first line, a text
 * (a price), its colours and an icon on the third line.
 */
public class CalendarPriceBean implements Serializable {
    public String date;
    public String firstIcon;
    public String thirdText;
    public String thirdTextColor;
    public String thirdTextSelectColor;
    public String thirdIcon;

    public boolean isNeedShowFirstIcon() {
        return !TextUtils.isEmpty(firstIcon);
    }

    public boolean isNeedShowThirdText() {
        return !TextUtils.isEmpty(thirdText) || !TextUtils.isEmpty(thirdIcon);
    }
}
