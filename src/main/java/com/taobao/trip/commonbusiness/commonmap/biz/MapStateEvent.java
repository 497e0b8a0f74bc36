package com.taobao.trip.commonbusiness.commonmap.biz;

/**
 * Tells the POI list whether the map screen is visible, for its exposure logging.
 */
public class MapStateEvent {
    public boolean mIsVisable;

    public MapStateEvent(boolean isVisable) {
        mIsVisable = isVisable;
    }
}
