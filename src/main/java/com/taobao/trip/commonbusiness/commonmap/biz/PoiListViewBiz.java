/*
 * Wraps the POI list view found inside a map float layer to serve the IPoiListViewBiz interface.
 * It forwards refresh and card-mode calls straight to that view, and it works out how tall the
 * visible map area is from the list's current state. If the constructor gets a null layer,
 * mPoiListView stays null; isListDataReady copes with that, but the other methods call through
 * without a check.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import com.taobao.trip.commonbusiness.commonmap.view.PoiListView;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.context.StaticContext;

/**
 * 处理poi列表的操作
 */
public class PoiListViewBiz implements IPoiListViewBiz{
	
	/**
	 * Looked up once by id in the constructor and used by every other method.
	 */
	private PoiListView mPoiListView;

	public PoiListViewBiz(CommonMapFloatLayerView commonMapFloatLayerView) {
		if(commonMapFloatLayerView==null)return ;
		mPoiListView = (PoiListView) commonMapFloatLayerView.findViewById(R.id.ll_map_list_container);
	}

	/**
	 * 获取地图当前的可见区域高度
	 * @return
	 */
	@Override
	public int getCurrentMapVisableHeight(){
		// The state code picks the height. For state 2 it is the whole float layer height less
		// 107dp. For state 0 it is the list's current translation. Any other state gives a fixed
		// 74dp.
		int currentState = mPoiListView.getCurrentListState();
		switch (currentState) {
		case 2:
			return CommonMapFloatLayerView.floatLayerViewHeight-ScreenUtils.dpToPx(StaticContext.getContext(),107.0F);
		case 0:
			return mPoiListView.getCurrentListTranslate();
		default:
			return ScreenUtils.dpToPx(StaticContext.getContext(),74.0F);
		}
	}
	
	/**
	 * 判断列表数据是否已经准备好
	 * @return
	 */
	@Override
	public boolean isListDataReady() {
		if (mPoiListView == null) {
			return false;
		}
		// Returns false both before the view exists and when its data list is empty.
		return CollectionUtils.isNotEmpty(mPoiListView.getListData());
	}
	
    /****************************************public methodds***********************************************/
	@Override
    public void refreshOpeartionBox(){
    	// Plain delegation, as in the two methods below, with no null check on the view.
    	mPoiListView.refreshOpeartionBox();
    }
    
    @Override
    public void refreshPoiListData(int since){

    	mPoiListView.refreshPoiListData(since);
    }
    
    @Override
    public void switchCardMode(String skuTitle, int position){
    	mPoiListView.switchCardMode(skuTitle,position);
    }

	

}
