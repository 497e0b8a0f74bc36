package com.taobao.trip.commonbusiness.commonrate.model;

import java.io.Serializable;

/**
 * One row of the review list. modelId is the row's view type (1 score, 2 filter and rank, 3 tags,
 * 4 review, 5 folded reviews entrance, 6 tips).
 */
public class BaseRateWidgetModel implements Serializable {
    public int modelId;
    public String modelType;
}
