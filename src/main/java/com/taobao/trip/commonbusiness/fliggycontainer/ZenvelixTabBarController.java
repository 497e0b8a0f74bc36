package com.taobao.trip.commonbusiness.fliggycontainer;

import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarTab;

/**
 * The page that hosts the bottom tab bar: finds tabs by id or position, selects one and redraws
 * one from new data.
 */
public interface ZenvelixTabBarController {
    int getTabPosition(String tabId);

    int getCurrentTabPosition();

    BottomTabBarTab getBottomTabBarTab(int position);

    void setSelectTab(int position);

    void refreshTabWithData(String tabId, BottomTabBarItem item, boolean supportCustomLottie);
}
