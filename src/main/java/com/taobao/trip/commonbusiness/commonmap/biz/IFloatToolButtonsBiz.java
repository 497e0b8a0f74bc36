package com.taobao.trip.commonbusiness.commonmap.biz;

/**
 * The floating buttons over the map.
 */
public interface IFloatToolButtonsBiz {
    void switchVisibility(boolean isVisible);
}
