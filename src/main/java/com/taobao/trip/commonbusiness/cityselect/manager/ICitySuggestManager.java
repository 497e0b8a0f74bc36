package com.taobao.trip.commonbusiness.cityselect.manager;

import android.app.Activity;
import android.view.View;

import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;

/**
 * The search-suggest overlay of the city selector.
 */
public interface ICitySuggestManager {
    void initUI(Activity activity);

    void initData(BaseCSProxy proxy);

    void addTextChangeListener();

    void removeTextChangeListener();

    void setSearchBarHint(String hint);

    void show(View fromView);

    /**
     * Hides the overlay if it shows; returns true when it did.
     */
    boolean hideAnim();
}
