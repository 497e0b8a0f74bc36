package com.taobao.trip.commonbusiness.commonrate.model;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;

/**
 * The tips row at the head of the list (why some reviews are folded).
 */
public class RateTipsWidgetModel extends BaseRateWidgetModel {
    public PictureRateListReview.HideRateInfoBean data;
    public String spmB;

    public RateTipsWidgetModel() {
        this.modelId = 6;
    }
}
