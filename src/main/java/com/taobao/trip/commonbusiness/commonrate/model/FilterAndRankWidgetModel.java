package com.taobao.trip.commonbusiness.commonrate.model;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter and rank bar: the server's filter groups and one tab per group.
 */
public class FilterAndRankWidgetModel extends BaseRateWidgetModel {
    public List<PictureRateListReview.FilterBean> filterData = new ArrayList<>();
    public List<TabBean> filterTabs = new ArrayList<>();
    public String spmB;
    public String pageName;

    public static class TabBean {
        public String title;
        public boolean isSelected;
    }

    public FilterAndRankWidgetModel() {
        this.modelId = 2;
    }
}
