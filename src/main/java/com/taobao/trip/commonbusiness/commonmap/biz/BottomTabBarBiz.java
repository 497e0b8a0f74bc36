/*
 * Forwards bottom tab bar operations (selected position, tab data and card mode switching) to the
 * BottomTabBar found inside the given float layer view.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;
import com.taobao.trip.commonbusiness.commonmap.view.BottomTabBar;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;

public class BottomTabBarBiz implements IBottomTabBarBiz {

    private BottomTabBar mBottomTabBar;

    public BottomTabBarBiz(CommonMapFloatLayerView floatLayerView) {
        // With a null layer view the bar field stays null, and every method below dereferences it
        // without a check.
        if(floatLayerView == null){
            return;
        }
        mBottomTabBar = floatLayerView.findViewById(R.id.btb_bottom_tab_bar_container);
    }

    @Override
    public int getSelectedPosition() {
        return mBottomTabBar.getSelectedPosition();
    }

    @Override
    public void setSelectedPosition(int position) {
        mBottomTabBar.setSelectedPosition(position);
    }

    @Override
    public void setTabBarData(BottomTabBarBean barBean) {
        mBottomTabBar.setBarData(barBean);
    }

    @Override
    public void switchCardMode(String sceneMode) {
        mBottomTabBar.switchCardMode(sceneMode);
    }

}
