package com.taobao.trip.commonbusiness.commonrate.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The score header: total score, its description, the review count and one row per score
 * dimension.
 */
public class RateScoreWidgetModel extends BaseRateWidgetModel {
    public String totalScore;
    public String totalDimension;
    public String rateNumInfo;
    public boolean isNewSttyle;
    public List<SubScoreBean> subScoreList = new ArrayList<>();

    public static class SubScoreBean {
        public String dimensionName;
        public int process;
        public String processDesc;
        public int scoreStarNum;
    }

    public RateScoreWidgetModel() {
        this.modelId = 1;
    }
}
