package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.content.Intent;
import android.view.View;

/**
 * The hotel mini-search card's control: built on the card's views, filled from a config, told of
 * the city and date pickers' results.
 */
public interface IMiniSearchControl {
    void initView(View rootView);

    void renderView(HotelMiniSearchConfig config);

    boolean onActivityResult(int requestCode, int resultCode, Intent intent);

    void setCity(String cityName, String cityCode, boolean isAbroad);

    void setDate(Long in, Long out);

    void setClickCallback(IMiniSearchClickCallback callback);

    void setForceHideView(boolean forceHide);

    void setVisibilityChangeListener(IVisibilityChangeListener listener);
}
