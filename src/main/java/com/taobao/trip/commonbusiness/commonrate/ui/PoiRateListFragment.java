/*
 * Builds the POI rate list configuration: POI business type, filter and rank widget hidden, rate
 * entrance shown, fold entrance not hidden, page name trip_comment_list. The spm from setSpm is
 * read each time initRate runs and stays empty if never set.
 */
package com.taobao.trip.commonbusiness.commonrate.ui;

import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;

public class PoiRateListFragment extends BaseCommonRateFragment {
    private String mSpm = "";
    @Override
    public RateConfigModel initRate() {
        RateConfigModel rateConfigModel = new RateConfigModel();
        rateConfigModel
                .setBizType(RateConfigModel.TYPE_POI)
                .setShowFilterAndRankWidget(false)
                .setShowRateEntrance(true)
                .setSpmB(mSpm)
                .setNeedHideFoldEntrance(false)
                .setPageName("trip_comment_list");
        return rateConfigModel;
    }

    public void setSpm(String spm){
        mSpm = spm;
    }
}
