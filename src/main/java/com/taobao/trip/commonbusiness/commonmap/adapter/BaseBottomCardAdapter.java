package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.view.View;

import com.taobao.trip.commonbusiness.commonmap.model.BaseCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes and fills the view of one kind of bottom card.
 */
public abstract class BaseBottomCardAdapter<T extends BaseCardDataModel> {
    public abstract View genRootView();

    public abstract void bindData(T data);

    /** Tags the card's view for exposure tracking under spm C/D of the map page. */
    protected void setExposureLogging(View view, String spmC, String spmD) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("spm", CommonMapUtils.generateSpm(spmC, spmD, -1));
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, spmC, spmD, params);
    }
}
