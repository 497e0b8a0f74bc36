package com.taobao.trip.commonbusiness.model.poiCitySelection;

/**
 * Result of the journey city-list query.
 */
public interface PoiCityListListener {
    void callBackPoiCityListResult(PoiCityListResponseData data);

    void onFailed(int errorCode, String errorMsg);
}
