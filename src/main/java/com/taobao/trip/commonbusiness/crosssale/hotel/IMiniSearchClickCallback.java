package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.view.View;

/**
 * Lets the card's host act before a city, date or search click, and add track args to the search.
 */
public interface IMiniSearchClickCallback {
    void beforeCityClick(View view);

    void beforeDateClick(View view);

    void beforeSearchClick(View view);

    String getTrackArgs();
}
