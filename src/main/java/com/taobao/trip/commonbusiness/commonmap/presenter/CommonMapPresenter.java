/*
 * Coordinates a map screen by holding optional business components (map data, tool buttons, bottom
 * tab bar, POI list, POI info card, float layer adapter) and turning user actions into ordered
 * calls on them. Components are injected through chainable setters, and most methods check for
 * null first, so a missing component turns the call into a no-op. A few methods, such as
 * drawPolyline, move2Point, showLocation, updateLocation, showMyLocation and setFloatLayerData,
 * use their component unchecked, so it must be set before they run. The tab bar's selected
 * position is the shared index that picks list data and markers. The "key_card" and "key_list"
 * keys switch the tab bar and list view between card mode and list mode.
 */
package com.taobao.trip.commonbusiness.commonmap.presenter;

import android.content.Context;
import android.graphics.Point;
import android.widget.Toast;

import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.adapter.MapFloatLayerAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.biz.IBottomTabBarBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.ICommonMapBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.IFloatToolButtonsBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.IPoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.IPoiListViewBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.MapFloatLayerModelConverter;
import com.taobao.trip.commonbusiness.commonmap.model.MapUIDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.model.base.PoiMapMarkerListInfo;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class CommonMapPresenter {

    private static final String TAG = "CommonMapPresenter";

    private ICommonMapBiz mMapDataBiz;
    private IFloatToolButtonsBiz mFloatToolButtonsBiz;
    private IBottomTabBarBiz mBottomTabBarBiz;
    private IPoiListViewBiz mPoiListViewBiz;
    private IPoiInfoCardBiz mPoiInfoCardBiz;
    private MapFloatLayerAdapter mFloatLayerAdapter;
    private UIHelper mUIHelper;

    /**
     * Previous list state seen by updateLevelByListState; -1 means none has been recorded yet.
     */
    private int mLastListState = -1;

    public CommonMapPresenter(UIHelper uiHelper) {
        this.mUIHelper = uiHelper;
    }

    /**
     * @return float layer height minus the currently visible map height and a fixed 74dp offset
     */
    private int computeFloatLayerOffset() {
        // Stays 0 without a list view, so the whole float layer height counts toward the offset.
        int mapVisibler = 0;
        if (mPoiListViewBiz != null) {
            mapVisibler = mPoiListViewBiz.getCurrentMapVisableHeight();
        }

        // Example: a layer height of 1200, a visible map height of 500 and 74dp coming to 222px
        // give 1200 - 500 - 222 = 478.
        int offset = CommonMapFloatLayerView.floatLayerViewHeight - mapVisibler - ScreenUtils.dpToPx(StaticContext.getContext(), 74.0F);
        return offset;
    }

    /**
     * Requires both the map biz and the card biz. The marker goes into the shared config first,
     * then the map is shown and the operation boxes are refreshed. After that the marker is drawn,
     * and a card model built from the same marker is stored as the single item and shown through
     * selectedMarker.
     */
    public void addHighLightMarker(MarkerData markerData) {
        if (mMapDataBiz == null || mPoiInfoCardBiz == null) {
            return;
        }
        CommonMapConfig.getInstance().mHightMarker = markerData;
        mMapDataBiz.getMapManger().showMapView();
        // The card biz is already known to be non-null here, so only the list view decides whether
        // the boxes refresh.
        if (mPoiListViewBiz != null && mPoiInfoCardBiz != null) {
            mPoiListViewBiz.refreshOpeartionBox();
            mPoiInfoCardBiz.refreshOpeartionBox();
        }
        mMapDataBiz.addHighLightMarker(markerData);
        PoiListViewBean.PoiListItemBean poiInfoCardModel = MapFloatLayerModelConverter.genHighLightCardInfo(markerData);
        mMapDataBiz.setSinglePoiItemBean(poiInfoCardModel);
        selectedMarker(poiInfoCardModel);
    }

    public void disableClose() {
        if (mPoiInfoCardBiz != null) {
            mPoiInfoCardBiz.disableClose();
        }
    }

    /**
     * No null check: the map biz must already be set.
     */
    public void drawPolyline(List<MarkerData> markerDataList) {
        mMapDataBiz.drawPolyline(markerDataList);
    }

    /**
     * Each non-empty line is drawn on its own, while all its points go into one merged list. A
     * single zoom update then fits every line. A null outer list does nothing. If every inner list
     * is empty, the zoom still runs on an empty list.
     */
    public void drawPolylinesByLatLng(List<List<LatLng>> latLngs) {
        if (latLngs != null) {
            List<LatLng> allLatLngs = new ArrayList<>();
            for (List<LatLng> lineLatLng : latLngs) {
                if (CollectionUtils.isNotEmpty(lineLatLng)) {
                    mMapDataBiz.getMapManger().drawPolylineByLatLng(lineLatLng);
                    allLatLngs.addAll(lineLatLng);
                }
            }
            mMapDataBiz.getMapManger().updateLevelByLatLng(allLatLngs);
        }
    }

    /**
     * Falls back to 0 when there is no tab bar, which is the same index as the first tab.
     */
    public int getCurrentTabPosition() {
        if (mBottomTabBarBiz != null) {
            return mBottomTabBarBiz.getSelectedPosition();
        }
        return 0;
    }

    /**
     * Returns null until both the map biz and its manager exist.
     */
    public LatLng getLocationFromScreen(Point point) {
        if (mMapDataBiz != null && mMapDataBiz.getMapManger() != null) {
            return mMapDataBiz.getMapManger().getLocationFromScreen(point);
        }
        return null;
    }

    /**
     * Returns 0 when the map is not available. The radius is otherwise computed with the
     * application context.
     */
    public float getScreenRadius() {
        if (mMapDataBiz != null && mMapDataBiz.getMapManger() != null) {
            return mMapDataBiz.getMapManger().getScreenRadius(StaticContext.getContext());
        }
        return 0;
    }

    /**
     * Returns the screen to list mode. The card is hidden, the tab bar is switched, and the list
     * view receives the caller's key with the current tab.
     */
    public void hidePoiCard(String mapDataKey) {
        if (mPoiInfoCardBiz != null) {
            mPoiInfoCardBiz.hidePoiCard();
        }
        if (mBottomTabBarBiz != null) {
            mBottomTabBarBiz.switchCardMode("key_list");
        }
        if (mPoiListViewBiz != null && mBottomTabBarBiz != null) {
            mPoiListViewBiz.switchCardMode(mapDataKey, mBottomTabBarBiz.getSelectedPosition());
        }
    }

    public boolean isCardShowing() {
        if (mPoiInfoCardBiz != null) {
            return mPoiInfoCardBiz.isCardShowing();
        } else {
            return false;
        }
    }

    public boolean isMapInited() {
        if (mMapDataBiz != null && mMapDataBiz.getMapManger() != null) {
            return mMapDataBiz.getMapManger().isMapInited();
        }
        return false;
    }

    public boolean isMarkAdded() {
        if (mMapDataBiz != null && mMapDataBiz.getMapManger() != null) {
            return mMapDataBiz.getMapManger().isMarkerAdded();
        }
        return false;
    }

    /**
     * Unchecked, and showHighLightLocation depends on it.
     */
    public void move2Point(LatLng latLng, int duration, float zoom, TripCancelableCallback callback) {
        mMapDataBiz.move2Point(latLng, duration, zoom, callback);
    }

    public void refreshMarkers(List<MarkerData> marders, boolean isOnPtPlanMap) {
        if (mMapDataBiz != null) {
            mMapDataBiz.refreshMarkers(marders, isOnPtPlanMap);
        }
    }

    /**
     * Reloads the list for the tab that is currently selected, which requires both components.
     */
    public void refreshPoiList() {
        if (mPoiListViewBiz != null && mBottomTabBarBiz != null) {
            mPoiListViewBiz.refreshPoiListData(mBottomTabBarBiz.getSelectedPosition());
        }
    }

    public void removeLines() {
        if (mMapDataBiz != null && mMapDataBiz.getMapManger() != null) {
            mMapDataBiz.getMapManger().removePolyLine();
        }
    }

    /**
     * Clears regular markers, search markers and the polyline together. showJourneyCard uses this
     * before it draws journey markers.
     */
    public void removeMarkersAndLine() {
        if (mMapDataBiz != null && mMapDataBiz.getMapManger() != null) {
            mMapDataBiz.getMapManger().removeMarkers();
            mMapDataBiz.getMapManger().removeSearchMarkers();
            mMapDataBiz.getMapManger().removePolyLine();
        }
    }

    /**
     * Flags the POI marker as selected on the map, then shows the card. The map manager itself is
     * not null-checked here.
     */
    public void selectedMarker(PoiListViewBean.PoiListItemBean poiInfoCardModel) {
        if (mMapDataBiz == null || mPoiInfoCardBiz == null) {
            return;
        }
        mMapDataBiz.getMapManger().changePoiMarkerSelect(true);
        mPoiInfoCardBiz.showPoiCard(poiInfoCardModel);
    }

    public void selectedMarkerByPosition(int position) {
        if (mMapDataBiz != null && mMapDataBiz.getMapManger() != null) {
            mMapDataBiz.getMapManger().zoomMarker(position, false);
        }
    }

    public CommonMapPresenter setBottomTabBarBiz(IBottomTabBarBiz bottomTabBarBiz) {
        mBottomTabBarBiz = bottomTabBarBiz;
        return this;
    }

    /**
     * The list is reloaded after the position changes, so it shows data for the new tab.
     */
    public void setBottomTabPostion(int postion) {
        if (mBottomTabBarBiz != null) {
            mBottomTabBarBiz.setSelectedPosition(postion);
            refreshPoiList();
        }
    }

    public CommonMapPresenter setCommonMapBiz(ICommonMapBiz mapDataBiz) {
        this.mMapDataBiz = mapDataBiz;
        return this;
    }

    public void setFloatLayerAdapter(MapFloatLayerAdapter floatLayerAdapter) {
        mFloatLayerAdapter = floatLayerAdapter;
    }

    /**
     * The adapter must be set. Only when no card is open does the list fall back to list mode, so
     * an open card stays visible after new data arrives.
     */
    public void setFloatLayerData(MapUIDataModel mapUIDataModel, boolean isListChange) {
        mFloatLayerAdapter.setFloatLayerData(mapUIDataModel, isListChange);
        if (!isCardShowing()) {
            if (mPoiListViewBiz != null && mBottomTabBarBiz != null) {
                mPoiListViewBiz.switchCardMode("key_list", mBottomTabBarBiz.getSelectedPosition());
            }
        }
    }

    public CommonMapPresenter setFloatToolButtonsBiz(IFloatToolButtonsBiz floatToolButtonsBiz) {
        mFloatToolButtonsBiz = floatToolButtonsBiz;
        return this;
    }

    public CommonMapPresenter setPoiInfoCardBiz(IPoiInfoCardBiz poiInfoCardBiz) {
        mPoiInfoCardBiz = poiInfoCardBiz;
        return this;
    }

    public CommonMapPresenter setPoiListViewBiz(IPoiListViewBiz poiListViewBiz) {
        mPoiListViewBiz = poiListViewBiz;
        return this;
    }

    /**
     * A null location shows a toast asking the user to grant location permission. Otherwise the
     * map moves there over 500 ms at zoom 5 with no callback.
     */
    public void showHighLightLocation(LocationVO mCurrentLocation) {
        if (mCurrentLocation == null) {
            UIHelper.showToast(StaticContext.getContext(), "请先授予定位权限~", Toast.LENGTH_SHORT);
            return;
        }
        double latitude = mCurrentLocation.getLatitude();
        double longtitude = mCurrentLocation.getLongtitude();
        move2Point(new LatLng(latitude, longtitude), 500, 5.0F, null);
    }

    /**
     * Shows a progress dialog, then asks the card biz for journey data keyed by the selected card
     * id. Both outcomes dismiss the dialog. The plan id goes only to showing the card, not to the
     * request.
     */
    public void showJourneyCard(final String mPlanId, final String mSelectedCardId) {
        if (mPoiInfoCardBiz != null) {
            if (mUIHelper != null) {
                mUIHelper.showProgress("");
            }
            mPoiInfoCardBiz.requestJourneyCardData(mSelectedCardId, new PoiInfoCardBiz.JourneyDataCallBack() {

                @Override
                public void onFail(String reason) {

                    if (CommonMapPresenter.this.mUIHelper != null) {
                        CommonMapPresenter.this.mUIHelper.dismissDialog();
                    }
                }

                @Override
                public void onJourneyDataReciece(final JourneyCardDataModel journeyCardDataModel) {
                    // After each card type change, the map is cleared and the same journey markers
                    // are drawn again.
                    mPoiInfoCardBiz.showJourneyCard(journeyCardDataModel, mPlanId, new PoiInfoCardBiz.JourneyCardChangeListener() {

                        @Override
                        public void onTypeChange(int clickType) {
                            removeMarkersAndLine();
                            mMapDataBiz.addJourneyMarkers(journeyCardDataModel);
                        }
                    });
                    // The same clear-and-draw runs once immediately, so the map matches the card
                    // before any type change.
                    removeMarkersAndLine();
                    mMapDataBiz.addJourneyMarkers(journeyCardDataModel);
                    // The list view and the tab bar both switch to card mode.
                    if (mPoiListViewBiz != null && mBottomTabBarBiz != null) {
                        mPoiListViewBiz.switchCardMode("key_card", mBottomTabBarBiz.getSelectedPosition());
                    }
                    if (mBottomTabBarBiz != null) {
                        mBottomTabBarBiz.switchCardMode("key_card");
                    }

                    if (mUIHelper != null) {
                        mUIHelper.dismissDialog();
                    }

                }
            });
        }
    }

    public void showLocation(Context context) {
        mMapDataBiz.showLocation(context);
    }

    /**
     * Without a location this shows the permission toast and stops. Markers are removed only when
     * removing the polyline reports true. The location update then uses the application context
     * rather than a caller's context.
     */
    public void showMyLocation(LocationVO locationVO, float zoomLevel ) {
        if (locationVO == null) {
            UIHelper.showToast(StaticContext.getContext(), "请先授予定位权限~", Toast.LENGTH_SHORT);
            return;
        }
        if (mMapDataBiz.getMapManger().removePolyLine()) {
            mMapDataBiz.getMapManger().removeMarkers();
        }
        updateLocation(StaticContext.getApplication(), locationVO);
    }

    /**
     * The data model's list is indexed by the selected tab. If the card id is out of range, the
     * method logs and returns before any mode switch. For example, with 3 items and poiCardId 3, 3
     * <= 3 leads to the log and return.
     */
    public void showPoiCard(MapUIDataModel mapUIDataModel, int poiCardId) {
        if (mPoiInfoCardBiz != null && mBottomTabBarBiz != null) {
            PoiListViewBean data = mapUIDataModel.poiListViewBeanList.get(mBottomTabBarBiz.getSelectedPosition());
            if (data == null) {
                UniApi.getLogger().e(TAG, "can not find map card data");
                return;
            }
            if (data.listData == null || data.listData.size() <= poiCardId) {
                UniApi.getLogger().e(TAG, "can not find map card data");
                return;
            }
            // Sets the item's card type in place before showing it. A non-zero configured list
            // item type wins; otherwise 19 is used.
            if (CommonMapConfig.getInstance().getCommonMapConfig().getListItemType() != 0) {
                data.listData.get(poiCardId).mCardType = CommonMapConfig.getInstance().getCommonMapConfig().getListItemType();
            } else {
                data.listData.get(poiCardId).mCardType = 19;
            }
            mPoiInfoCardBiz.showPoiCard(data.listData.get(poiCardId));
        }
        // These switches also run when the card biz is missing. In that case the tab bar and list
        // enter card mode without a card being shown.
        if (mBottomTabBarBiz != null) {
            mBottomTabBarBiz.switchCardMode("key_card");
        }
        if (mPoiListViewBiz != null && mBottomTabBarBiz != null) {
            mPoiListViewBiz.switchCardMode("key_card", mBottomTabBarBiz.getSelectedPosition());
        }
    }

    /**
     * A null item does nothing. The card is shown only when the tab bar is also set.
     */
    public void showSearchPoiCard(PoiListViewBean.PoiListItemBean poiListItemBean) {
        if (poiListItemBean == null) {
            return;
        }
        if (mPoiInfoCardBiz != null && mBottomTabBarBiz != null) {
            mPoiInfoCardBiz.showPoiCard(poiListItemBean);
        }
        if (mPoiListViewBiz != null && mBottomTabBarBiz != null) {
            mPoiListViewBiz.switchCardMode("key_card", mBottomTabBarBiz.getSelectedPosition());
        }
        if (mBottomTabBarBiz != null) {
            mBottomTabBarBiz.switchCardMode("key_card");
        }
    }

    /**
     * Acts only while a highlight marker exists. The map re-zooms only when the new state is not
     * 1, the previous state was not 1, and no marker is selected. Example: states 1 then 2 skip
     * the zoom on 2, because the last state was 1. A second 2 then triggers the zoom. The new
     * state is recorded even when it is 1.
     */
    public void updateLevelByListState(int listState) {
        if (mMapDataBiz != null && mMapDataBiz.getMapManger() != null && mMapDataBiz.getMapManger().mHasHighLightMarker) {
            // state 1: list is being dragged
            if (listState != 1) {
                if (!mMapDataBiz.getMapManger().isMarkerSelected() && mLastListState != 1) {
                    mMapDataBiz.getMapManger().updateLevelByMarker(100, computeFloatLayerOffset());
                }
            }
            mLastListState = listState;
        }
    }

    /**
     * Unchecked. showMyLocation reaches this after its own null check on the location.
     */
    public void updateLocation(Context context, LocationVO locationVO) {
        mMapDataBiz.updateLocation(context, locationVO);
    }

    /**
     * Redraws markers for the selected tab from data the map biz already holds.
     */
    public void refreshMarkers() {
        if (mMapDataBiz != null && mBottomTabBarBiz != null) {
            mMapDataBiz.addMarkers2Map(mBottomTabBarBiz.getSelectedPosition());
        }
    }

    /**
     * Uses the selected tab as an index into the marker info list. For example, with 2 infos and
     * tab 2, 2 < 2 fails, so the markers are removed instead of refreshed. A null list does
     * nothing.
     */
    public void refreshMarkers(ArrayList<PoiMapMarkerListInfo> poiMapMarkerListInfos, boolean isOnPtPlanMap) {
        if (mMapDataBiz != null && mBottomTabBarBiz != null && poiMapMarkerListInfos != null) {
            int position = mBottomTabBarBiz.getSelectedPosition();
            if (position < poiMapMarkerListInfos.size()) {
                mMapDataBiz.refreshMapData(position, poiMapMarkerListInfos.get(position).getImageList(), isOnPtPlanMap);
            } else {
                mMapDataBiz.removemarkers();
            }
        }
    }
}
