package com.taobao.trip.commonbusiness.commonrate.model;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;

/**
 * The entrance to the folded (hidden) reviews.
 */
public class FoldedRateEntranceWidgetModel extends BaseRateWidgetModel {
    public PictureRateListReview.HideRateInfoBean data;
    public String spmB;

    public FoldedRateEntranceWidgetModel() {
        this.modelId = 5;
    }
}
