package com.taobao.trip.commonbusiness.commonrate.interfaces;

/**
 * Events of the review list page for its filter popup.
 */
public interface OnActivityEventListener {
    void onFilterMaskViewClick();
}
