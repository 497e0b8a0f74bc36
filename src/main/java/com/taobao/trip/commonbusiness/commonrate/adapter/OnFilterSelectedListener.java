package com.taobao.trip.commonbusiness.commonrate.adapter;

/**
 * Told when a rank option is picked.
 */
public interface OnFilterSelectedListener {
    void onFilterSelected();
}
