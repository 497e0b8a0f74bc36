/*
 * Keeps the float layer over the map, a POI list and a bottom tab bar with its shadow, in step
 * with the page's UI model. The constructor looks up the child views once. setFloatLayerData
 * stores the model, then refreshes the tab bar before the list. The order matters because
 * repainting the list uses the tab bar's selected position.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.view.View;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.model.MapUIDataModel;
import com.taobao.trip.commonbusiness.commonmap.view.BottomTabBar;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import com.taobao.trip.commonbusiness.commonmap.view.PoiListView;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

public class MapFloatLayerAdapter {
    private CommonMapFloatLayerView mLayerView;

    private MapUIDataModel mUIDataModel;
    private PoiListView mPoiListView;
    private BottomTabBar mBottomTabBar;

    private Context mContext;
    private View mShadow;

    public MapFloatLayerAdapter(Context context, CommonMapFloatLayerView floatLayerView) {
        // Null arguments only print a stack trace, and construction continues. With a null layer
        // view, initViews skips the lookups and the child view fields stay null.
        if (floatLayerView == null || context==null) {
            try {
                throw new Exception("浮层View与Context都不能为空！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLayerView = floatLayerView;
        mContext = context;
        initViews();
    }

    private void initViews() {
        if (mLayerView != null) {
            mPoiListView = (PoiListView) mLayerView.findViewById(R.id.ll_map_list_container);
            mBottomTabBar = mLayerView.findViewById(R.id.btb_bottom_tab_bar_container);
            mShadow = mLayerView.findViewById(R.id.tv_map_float_layer_shadow);
        }
    }

    private void refreshBottomTabBar(){
        // The tab bar and its shadow are shown or hidden together. INVISIBLE keeps their layout
        // space when there are no tab items.
        if (mUIDataModel != null && mUIDataModel.bottomTabBarData != null
            && CollectionUtils.isNotEmpty(mUIDataModel.bottomTabBarData.itemList)) {
            mBottomTabBar.setVisibility(View.VISIBLE);
            mShadow.setVisibility(View.VISIBLE);
        } else {
            mBottomTabBar.setVisibility(View.INVISIBLE);
            mShadow.setVisibility(View.INVISIBLE);
        }
        mBottomTabBar.setBarData(mUIDataModel.bottomTabBarData);
    }

    private void refreshPoiList(boolean isNeedRepaint) {
        // The list data is always replaced, but the list repaints only when asked, and then for
        // the tab currently selected.
        mPoiListView.setListData(mUIDataModel.poiListViewBeanList);
        if (isNeedRepaint) {
            mPoiListView.refreshPoiListData(mBottomTabBar.getSelectedPosition());
        }
    }

    /**
     * @param data 页面总UI数据模型
     * @param isNeedRepaint 是否需要重新绘制数据
     */
    public void setFloatLayerData(MapUIDataModel data, boolean isNeedRepaint) {
        mUIDataModel = data;
        if (mUIDataModel == null) {
            return;
        }
        //当没有标记点时，需要刷新数据。
        if (CollectionUtils.isEmpty(data.poiMapMarkerList)) {
            refreshPoiList(true);
            return;
        }
        refreshBottomTabBar();
        refreshPoiList(isNeedRepaint);
    }
}
