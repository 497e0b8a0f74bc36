package com.taobao.trip.commonbusiness.crosssale.hotel;

/**
 * Receives the card's data as the server sent it (JSON text).
 */
public interface IMiniSearchDataCallback {
    void onMiniSearchData(String data);
}
