package com.taobao.trip.commonbusiness.crosssale.hotelnew.presenter;

import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.RequestParams;

/**
 * Fetches the hotel cross-sale card's data.
 */
public interface IPresenter {
    void fetchData(RequestParams requestParams);
}
