package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;

/**
 * The day-plan/category tab bar under the map.
 */
public interface IBottomTabBarBiz {
    int getSelectedPosition();

    void setSelectedPosition(int position);

    void setTabBarData(BottomTabBarBean barBean);

    void switchCardMode(String sceneMode);
}
