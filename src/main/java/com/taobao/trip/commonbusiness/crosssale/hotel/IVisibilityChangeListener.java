package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.view.View;

/**
 * Told when the card shows or hides.
 */
public interface IVisibilityChangeListener {
    void onVisibilityChanged(View view, boolean visible);
}
