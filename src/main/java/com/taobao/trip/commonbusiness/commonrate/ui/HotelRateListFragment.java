/*
 * Builds the hotel rate list configuration: hotel business type, filter and rank widget shown,
 * rate entrance and fold entrance hidden, page name hotel_rate_list. The spm from setSpm is read
 * each time initRate runs and stays empty if never set.
 */
package com.taobao.trip.commonbusiness.commonrate.ui;

import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;

public class HotelRateListFragment extends BaseCommonRateFragment {

    private String mSpm = "";

    @Override
    public RateConfigModel initRate() {
        RateConfigModel rateConfigModel = new RateConfigModel();
        rateConfigModel
                .setBizType(RateConfigModel.TYPE_HOTEL)
                .setShowFilterAndRankWidget(true)
                .setShowRateEntrance(false)
                .setSpmB(mSpm)
                .setNeedHideFoldEntrance(true)
                .setPageName("hotel_rate_list");
        return rateConfigModel;
    }

    public void setSpm(String spmB){
        mSpm = spmB;
    }
}
