package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;

public interface OnBottomTabBarItemClickListener {
    void itemClick(BottomTabBarBean.BottomTabBarItemBean item);
}
