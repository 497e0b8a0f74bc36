package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.callback;

import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTabItem;

public interface CrossSaleTabItemViewClickListener {
    void onCrossSaleTabItemViewClick(CrossMarketingTabItem item);
}
