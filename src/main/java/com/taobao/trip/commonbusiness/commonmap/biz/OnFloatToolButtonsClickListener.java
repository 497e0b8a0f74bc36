package com.taobao.trip.commonbusiness.commonmap.biz;

/**
 * Clicks on the floating buttons of the map screen. onSearchClick returns true when the listener
 * handled the search itself.
 */
public interface OnFloatToolButtonsClickListener {
    void onSearchAroundBtnClick();

    void onLocateBtnClick();

    void onNav2HighLightLocation();

    void onLocation2HighLight();

    void onPlayBtnClick(String type);

    void onCloseMapBtnClick();

    boolean onSearchClick();
}
