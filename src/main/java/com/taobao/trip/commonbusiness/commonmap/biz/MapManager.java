/*
 * Manages one map view for a screen that shows list markers, one POI or highlight marker, routes
 * and polylines. init starts the map SDK and asks the view for its map; onMapReady stores it,
 * registers this object for map-click, marker-click and camera events, and reports back through
 * MapResultCallBack. Most other methods either return early while mZenvelixMap is null or expect
 * it to be set. Each list marker keeps its MarkerData as JSON in its snippet, so selection changes
 * re-parse it and redraw the icon through the bitmap factory. Camera moves fit bounds using
 * mInfoWindowPadding, centre on a point, or zoom, animated with mMoveDuration.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonui.util.UIUtils;
import com.zenvelix.map.ZenvelixMapSDK;
import com.zenvelix.map.ZenvelixMapSDKConfig;
import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.MapUtils;
import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.addon.TripMarkerOptions;
import com.zenvelix.map.api.addon.TripMyLocationStyle;
import com.zenvelix.map.api.addon.TripPolyline;
import com.zenvelix.map.api.addon.TripPolylineOptions;
import com.zenvelix.map.api.camera.CameraPosition;
import com.zenvelix.map.api.camera.CameraUpdate;
import com.zenvelix.map.api.camera.CameraUpdateFactory;
import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.event.TripInfoWindowAdapter;
import com.zenvelix.map.api.event.TripOnCameraChangeListener;
import com.zenvelix.map.api.event.TripOnMapClickListener;
import com.zenvelix.map.api.event.TripOnMapReadyCallback;
import com.zenvelix.map.api.event.TripOnMarkerClickListener;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.api.position.LatLngBounds;
import com.zenvelix.map.api.route.TripAddRouteOverlayListener;
import com.zenvelix.map.api.route.TripRouteOverlay;
import com.zenvelix.map.api.route.TripRouteOverlayOptions;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.marker.AbsMarkerBitmapFactory;
import com.taobao.trip.commonbusiness.commonmap.marker.NewMarkerBitmapFactory;
import com.taobao.trip.commonbusiness.commonmap.marker.infowindow.InfoWindowConstant;
import com.taobao.trip.commonbusiness.commonmap.model.MapConfigModel;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.model.base.PoiInfoData;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps one ZenvelixMapView and registers itself as the map-ready, map-click, marker-click and
 * camera listener. It tracks the list markers in mMarkerList, a single POI marker, and at most one
 * selected ("zoomed") marker.
 */
public class MapManager implements TripOnMapReadyCallback, TripOnMapClickListener, TripOnMarkerClickListener, TripOnCameraChangeListener {

    /**
     * Set to true by addHigLightMarker, and nothing in this class sets it back. While true,
     * mPoiMarker holds the highlight marker: removeSearchMarkers and removeAllMarkers keep it,
     * clicking it re-centres instead of toggling selection, and zoomMarker draws a route from it
     * to the chosen list marker.
     */
    public boolean mHasHighLightMarker;
    private static final String TAG = MapManager.class.getSimpleName();

    /**
     * Durations passed to animateCamera. init stores DURATION_MAP_BOX in mMoveDuration when the
     * config is abroad and DURATION_AMAP otherwise.
     */
    private static final int DURATION_AMAP = 100;
    private static final int DURATION_MAP_BOX = 300;
    private static final float ZOOM_RADIUS = 2.5F;

    private List<TripMarker> initPoiMarkers;

    /**
     * Receives the map-ready result plus forwarded map-click and camera events. onMapReady is
     * reported with false and a null map when the SDK delivers no map.
     */
    public interface MapResultCallBack {
        void onMapReady(ZenvelixMap map, boolean success);

        void onMapClick(LatLng latLng);

        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface MarkerInfoWindowClickListener {
        //tag 点击view
        void onInfoWindowSelect(View view, TripMarker marker);
    }

    /**
     * An index of -1 in onMarkerSelectChanged means the POI or highlight marker, not an entry of
     * mMarkerList.
     */
    public interface MarkerSelectListener {
        void onMarkerSelectChanged(ZenvelixMap map, int index, TripMarker marker);

        void onNothingSelect(ZenvelixMap map);
    }

    /**
     * Bounds padding used by updateLevel, updateLevelByLatLng and updateLevel2UpdatePadding. init
     * sets all four entries to 50dp converted to pixels, and the setters below change some of
     * them.
     */
    private int mInfoWindowPadding[] = new int[4]; //0 左 1 上 2 右 3 下

    private ZenvelixMapView mZenvelixMapView;
    private ZenvelixMap mZenvelixMap;
    private MapResultCallBack mMapInitResultCallBack;
    /**
     * Holds markers in the same order as the MarkerData list last given to addMarkers, so
     * zoomMarker(position) and getMarkerIndex share one index space. Entries skipped for missing
     * data or bitmap shift later indexes, and a later addMarkers batch is placed in front of
     * earlier ones.
     */
    private List<TripMarker> mMarkerList = new ArrayList<>();

    /**
     * Replaced by init according to the abroad flag.
     */
    private int mMoveDuration = DURATION_AMAP;

    /**
     * Reset at the start of each addMarkers call; scrollInfoWindow2Screen is applied only to this
     * marker from zoomMarker.
     */
    private TripMarker mInfoWindowMarker;

    private boolean mIsAbroad;
    private AbsMarkerBitmapFactory mMarkerBitmapFactory;

    public boolean getIsAbroad() {
        return mIsAbroad;
    }

    public List<TripMarker> getMarkerList() {
        return mMarkerList;
    }

    public boolean isMarkerSelected() {
        // Covers only list-marker selection; the POI selection is tracked separately in
        // isPoiMarkerSelected.
        return mZoomedMarker != null;
    }

    //选中状态放大的点，这里模拟选中状态
    private TripMarker mZoomedMarker;

    private TripMarker mPoiMarker; //选中的poi
    /**
     * changePoiMarkerSelect compares against this flag, so asking for the current state again does
     * nothing.
     */
    private boolean isPoiMarkerSelected = false;

    /**
     * Default only; init replaces it with 50dp in pixels and copies it into every padding entry.
     */
    private int mZoomOffset = 50;
    private int journeyLineOffset = 0;
    /**
     * Set by addMarkersWithLine; removePolyLine removes the polylines only while this is true,
     * then clears it.
     */
    private boolean isJourneyMode;

    /**
     * Starts at 15, is replaced by the camera zoom in onMapReady and by each finished camera
     * change. zoomMarker re-centres on a marker at this zoom, so selecting does not change the
     * zoom level.
     */
    private double mLastCameraZoom = 15;

    private MapConfigModel mMapConfigModel;

    private Bitmap mLocationIcon;

    private MarkerSelectListener mMarkerSelectListener;

    /**
     * When 1, zoomMarker deselects the POI and then returns without selecting a list marker.
     */
    private int clickType;

    /**
     * A null model returns before anything is stored, so the map is never requested. The view
     * stays invisible until showMapView is called; the SDK is initialized before getMap hands the
     * map to onMapReady.
     */
    public void init(Activity activity, ZenvelixMapView mapView, MapConfigModel model, MapResultCallBack listener) {
        if (model == null) {
            return;
        }
        mMapConfigModel = model;
        mZenvelixMapView = mapView;
        // Converts 50dp to pixels for the default padding and for the side padding of journey
        // bounds in updateLevel.
        mZoomOffset = UIUtils.dip2px(activity, 50);
        journeyLineOffset = UIUtils.dip2px(activity, 50);
        for (int index = 0; index < mInfoWindowPadding.length; index++) {
            mInfoWindowPadding[index] = mZoomOffset;
        }
        mMapInitResultCallBack = listener;
        mIsAbroad = model.isAbroad();
        mMoveDuration = model.isAbroad() ? DURATION_MAP_BOX : DURATION_AMAP;

        // The factory chosen here draws every marker icon; isNewMarkerStyle also decides anchor
        // and z-order handling in addMarkers and updateMarkerSelectState.
        if (mMapConfigModel.isNewMarkerStyle()) {
            mMarkerBitmapFactory = new NewMarkerBitmapFactory(activity);
        } else {
            mMarkerBitmapFactory = new MarkerBitmapFactory(activity);
        }

        mZenvelixMapView.setVisibility(View.INVISIBLE);
        ZenvelixMapSDK.initialize(activity,
                new ZenvelixMapSDKConfig.Builder().abroad(model.isAbroad()).fallback(false)
                        .build()
        );
        mZenvelixMapView.getMap(this);
    }

    public boolean isMapInited() {
        return mZenvelixMap != null;
    }

    /**
     * Keeps existing model, factory, markers and padding; only the callback, abroad flag and SDK
     * configuration change. The view is hidden again and this object is passed to the SDK as the
     * callback, as in init.
     */
    public void reinit(Activity activity, boolean isAbroad, MapResultCallBack callBack) {
        mMapInitResultCallBack = callBack;
        mIsAbroad = isAbroad;
        mZenvelixMapView.setVisibility(View.INVISIBLE);
        ZenvelixMapSDK.reinit(activity, new ZenvelixMapSDKConfig.Builder().abroad(isAbroad).fallback(false)
                .build(), mZenvelixMapView, this);
    }

    public boolean isMarkerAdded() {
        return mMarkerList != null && mMarkerList.size() > 0;
    }

    public void showMapView() {
        mZenvelixMapView.setVisibility(View.VISIBLE);
    }

    /**
     * Projects the centre of the full screen, not of the view, so the result matches the map
     * centre only when the map fills the screen. Returns null before the map is ready.
     */
    public LatLng getCenterPoint(Context context) {
        if (mZenvelixMap == null) {
            return null;
        }
        LatLng center = mZenvelixMap.getProjection().fromScreenLocation(new Point(UIUtils.getScreenWidth(context) / 2, UIUtils.getScreenHeight(context) / 2));
        return center;
    }

    /**
     * Expects the map to be ready; there is no null check here.
     */
    public LatLng getLocationFromScreen(Point point) {
        return mZenvelixMap.getProjection().fromScreenLocation(point);
    }

    /**
     * Takes half the screen width in pixels times the scale per pixel, divided by 1000. For
     * example, a scale of 2 per pixel on a 1080 px wide screen gives 2 / 1000 * 540 = 1.08.
     */
    public float getScreenRadius(Context context) {
        return mZenvelixMap.getScalePerPixel() / 1000 * UIUtils.getScreenWidth(context) / 2;
    }

    public float getScalePerPixel() {
        return mZenvelixMap.getScalePerPixel();
    }

    /**
     * Builds a new array with 50dp on the left, top and right sides and keeps the current bottom
     * padding.
     */
    public void setDefaultPaddingExceptBottom() {
        int defaultOffset = ScreenUtils.dpToPx(StaticContext.getContext(), 50);
        mInfoWindowPadding = new int[]{defaultOffset, defaultOffset, defaultOffset, mInfoWindowPadding[3]};
    }

    /**
     * Scrolls the camera so the area around the marker's screen point stays on screen. A left
     * overflow takes precedence over a right one, and only the top edge is checked vertically.
     * Example: x = 30 with a left extent of 100 px gives delX = -70; x = 1000 with a right extent
     * of 150 px on a 1080 px screen gives delX = 70. When nothing overflows, it still animates
     * with a zero scroll.
     */
    public void scrollInfoWindow2Screen(LatLng latLng) {
        CameraUpdateFactory factory = mZenvelixMap.cameraUpdateFactory();
        Point selectPoint = mZenvelixMap.getProjection().toScreenLocation(latLng);
        int delX = 0;
        int delY = 0;
        // infowindow需要在可视区域内

        int infoWindowLeftPx = ScreenUtils.dpToPx(StaticContext.getContext(), InfoWindowConstant.INFO_WINDOW_LEFT_DP);
        int infoWindowRightPx = ScreenUtils.dpToPx(StaticContext.getContext(), InfoWindowConstant.INFO_WINDOW_RIGHT_DP);
        int infoWindowTopPx = ScreenUtils.dpToPx(StaticContext.getContext(), InfoWindowConstant.INFO_WINDOW_TOP_DP);

        // The distance is negative here, so the scroll moves toward the left edge.
        if ((selectPoint.x - infoWindowLeftPx) < 0) {
            //覆盖区域左边超出屏幕
            delX = selectPoint.x - infoWindowLeftPx;
        } else if (((selectPoint.x + infoWindowRightPx) > ScreenUtils.getScreenW(StaticContext.getContext()))) {
            //右边超出屏幕
            delX = (selectPoint.x + infoWindowRightPx) - ScreenUtils.getScreenW(StaticContext.getContext());
        }

        if ((selectPoint.y - infoWindowTopPx) < 0) {
            //up
            delY = selectPoint.y - infoWindowTopPx;
        }

        CameraUpdate cameraUpdate = factory.scrollBy(delX, delY);
        mZenvelixMap.animateCamera(cameraUpdate, mMoveDuration, null);
    }

    /**
     * Unlike setDefaultPaddingExceptBottom, this changes the existing array in place; the bottom
     * entry is kept.
     */
    public void setInfoWindowDefaultPaddingExceptBottom() {
        mInfoWindowPadding[0] = ScreenUtils.dpToPx(StaticContext.getContext(), 110); //left
        mInfoWindowPadding[1] = ScreenUtils.dpToPx(StaticContext.getContext(), 180); //up
        mInfoWindowPadding[2] = ScreenUtils.dpToPx(StaticContext.getContext(), 110); //right
    }

    /**
     * Sets the bottom padding to 10dp plus a share of the screen height. A share of 0 or less
     * becomes 0.1 and values above 1 become 1; values between 0 and 0.1 are kept. Example: a 2000
     * px screen, percent 0.4 and 10dp = 30 px give 830. If the top padding plus the new bottom
     * exceeds the screen height, the old bottom value is restored.
     */
    public void setPaddingBottom(float percent) {
        int oldBottomPadding = mInfoWindowPadding[3];
        int headPadding = ScreenUtils.dpToPx(StaticContext.getContext(), 10);
        int screenHeight = ScreenUtils.getScreenH(StaticContext.getContext());
        if (percent <= 0.0f) {
            percent = 0.1f;
        } else if (percent > 1.0f) {
            percent = 1.0f;
        }
        int offset = (int) (screenHeight * percent);
        int mapBottomPadding = headPadding + offset;
        mInfoWindowPadding[3] = mapBottomPadding;

        if (mInfoWindowPadding[1] + mInfoWindowPadding[3] > screenHeight) {
            //reset
            mInfoWindowPadding[3] = oldBottomPadding;
        }
    }

    /**
     * Without a highlight marker, the POI marker is removed from the map and dropped. With one,
     * the marker stays on the map and only the selected flag is cleared; the map-side deselect in
     * changePoiMarkerSelect is not called.
     */
    public void removeSearchMarkers() {
        if (mPoiMarker != null) {
            if (mZenvelixMap != null && !mHasHighLightMarker) {
                mZenvelixMap.removeMarker(mPoiMarker);
                mPoiMarker = null;
            }
        }
        if (mHasHighLightMarker) {
            if (mPoiMarker != null) {
                isPoiMarkerSelected = false;
            }
        }
    }

    public TripMarker getPoiMarker() {
        return mPoiMarker;
    }

    /**
     * Returns false for null data or a null position, and also when no bitmap can be made. Any
     * previous POI is first deselected, which notifies onNothingSelect if it was selected, and
     * then removed from the map.
     */
    public boolean addPoiMarker(PoiInfoData data, boolean addMarkerData) {
        if (data == null || data.getLatLng() == null) {
            return false;
        }
        if (mPoiMarker != null) {
            changePoiMarkerSelect(false);
            mZenvelixMap.removeMarker(mPoiMarker);
        }
        // Built as a network-image marker with index -1 and drawn in its selected style.
        MarkerData poiMarker = new MarkerData();
        poiMarker.setNetMarker(true);
        poiMarker.setIndex(-1);
        poiMarker.setSelect(true);
        poiMarker.setLatLng(data.getLatLng());
        poiMarker.setUrl(data.getImgUrl());
        if (!TextUtils.isEmpty(data.getTitle())) {
            poiMarker.setPoiTitle(data.getTitle());
        }

        if (data.getPoiTagInfo() != null && !TextUtils.isEmpty(data.getPoiTagInfo().getHasPassCardDis())) {
            poiMarker.setHasPassCardDis(data.getPoiTagInfo().getHasPassCardDis());
        }

        // Reuses a cached bitmap for the image url; a new bitmap is built only on a cache miss.
        Bitmap poiBitmap = mMarkerBitmapFactory.getMarkerBitmapFromCache(poiMarker.getUrl());
        if (poiBitmap == null) {
            poiBitmap = mMarkerBitmapFactory.createMarkerBitmap(poiMarker);
        }
        if (poiBitmap != null) {
            TripMarkerOptions options = mZenvelixMap.newMarkerOptions();
            options.position(poiMarker.getLatLng()).icon(poiBitmap);

            // Without the snippet, updateMarkerSelectState cannot restyle this marker; POI
            // selection uses selectMarker instead.
            if (addMarkerData) {
                options.snippet(JSON.toJSONString(poiMarker));
            }
            mPoiMarker = mZenvelixMap.addMarker(options);
            mMarkerBitmapFactory.updateNetMarkerBitmap(poiMarker.getUrl(), mPoiMarker);
            return true;
        }
        return false;
    }

    /**
     * Decodes the resource once and reuses the bitmap for both location styles.
     */
    private Bitmap getLocationIcon() {
        if (mLocationIcon == null) {
            mLocationIcon = BitmapFactory.decodeResource(StaticContext.getContext().getResources(), R.drawable.destination_location_point);
        }
        return mLocationIcon;
    }

    /**
     * Only checks that locationVO is non-null and never reads its values. It differs from
     * showLocation only in passing location type 1 instead of 0.
     */
    public void updateLocation(Context context, LocationVO locationVO) {
        if (locationVO == null || mZenvelixMap == null) {
            return;
        }

        TripMyLocationStyle myLocationStyle = mZenvelixMap.createMyLocationStyle();
        myLocationStyle.showMyLocation(true)
                .myLocationType(1)
                .myLocationIcon(getLocationIcon())
                .strokeWidth(0).radiusFillColor(context.getResources().getColor(R.color.transparent));

        mZenvelixMap.setMyLocationStyle(myLocationStyle);
        mZenvelixMap.setMyLocationEnabled(true);
    }

    public void showLocation(Context context) {
        if (mZenvelixMap == null) {
            return;
        }

        TripMyLocationStyle myLocationStyle = mZenvelixMap.createMyLocationStyle();
        myLocationStyle.showMyLocation(true)
                .myLocationType(0)
                .myLocationIcon(getLocationIcon())
                .strokeWidth(0).radiusFillColor(context.getResources().getColor(R.color.transparent));
        mZenvelixMap.setMyLocationStyle(myLocationStyle);
        mZenvelixMap.setMyLocationEnabled(true);
    }

    private TripMarker mLocationMarker;

    /**
     * Walks the input from the end and inserts each created marker at index 0, so mMarkerList
     * keeps the input order. For input [A, B, C], the map receives C, B, A and the list becomes
     * [A, B, C]. Each snippet stores the full MarkerData JSON, which onMarkerClick and
     * updateMarkerSelectState parse later.
     */
    public void addMarkers(List<MarkerData> list) {

        long currentMillis = System.currentTimeMillis();
        if (mZenvelixMap == null || list == null) {
            return;
        }

        mInfoWindowMarker = null;
        // Because the walk is backward, when several entries have an info window or are marked
        // selected, the lowest input index is the last assignment and wins.
        for (int index = list.size() - 1; index > -1; index--) {
            MarkerData markerData = list.get(index);
            if (markerData != null && markerData.getLatLng() != null) {
                Bitmap bitmap = mMarkerBitmapFactory.createMarkerBitmap(markerData);
                if (bitmap != null) {
                    TripMarkerOptions options = mZenvelixMap.newMarkerOptions();
                    options.position(markerData.getLatLng()).snippet(JSON.toJSONString(markerData))
                            .icon(bitmap);

                    // Only the new style takes anchors from the data; the old style sets anchors
                    // later in updateMarkerSelectState.
                    if(markerData.getAnchor() != null
                            && mMapConfigModel.isNewMarkerStyle()){
                        options.anchor(markerData.getAnchor()[0], markerData.getAnchor()[1]);
                    }

                    TripMarker marker = mZenvelixMap.addMarker(options);
                    if (markerData.getInfoWindow() != null) {
                        mZenvelixMap.selectMarker(marker); //自动创建infowindow
                        mInfoWindowMarker = marker;
                    }
                    if (markerData.isSelect()) {
                        // The icon already reflects the selected flag from the data; this only
                        // records which marker zoomMarker should treat as selected.
                        mZoomedMarker = marker;
                    }
                    mMarkerList.add(0, marker);
                }
            }
        }

        // Logs the elapsed time in milliseconds since the start of the call.
        UniApi.getLogger().d(TAG, "commonMap marker add cost: " + (System.currentTimeMillis() - currentMillis));
    }

/**
 * Expects the map to be ready; there is no null check here.
 */
public void setInfoWindowAdapter(TripInfoWindowAdapter adapter) {
    mZenvelixMap.setInfoWindowAdapter(adapter);
}
   public void setMarkerClickType(int type){
        clickType = type;
   }

    public void setMarkerSelectListener(MarkerSelectListener listener) {
        //1 marker选中变化 2 没选中任何marker
        mMarkerSelectListener = listener;
    }

    /**
     * Does nothing without a POI marker or when the requested state equals the current one.
     * Selecting first restyles and clears any selected list marker, so only one marker appears
     * selected. It then centres the camera at once, without animation, and reports index -1.
     * Deselecting reports onNothingSelect.
     */
    public void changePoiMarkerSelect(boolean select) {
        if (mPoiMarker == null) {
            return;
        }
        if (isPoiMarkerSelected == select) return;
        if (select) {
            if (mZoomedMarker != null) {
                //移除掉上一次已选中的点
                updateMarkerSelectState(mZoomedMarker, false);
                mZoomedMarker = null;
            }
            mZenvelixMap.selectMarker(mPoiMarker);
            CameraUpdateFactory factory = mZenvelixMap.cameraUpdateFactory();
            CameraUpdate cameraUpdate = factory.newCenter(mPoiMarker.getPosition(), 2.5f);
            mZenvelixMap.moveCamera(cameraUpdate);

            if (mMarkerSelectListener != null) {
                mMarkerSelectListener.onMarkerSelectChanged(mZenvelixMap, -1, mPoiMarker);
            }
        } else {
            mZenvelixMap.deselectMarker(mPoiMarker);

            if (mMarkerSelectListener != null) {
                mMarkerSelectListener.onNothingSelect(mZenvelixMap);
            }
        }
        isPoiMarkerSelected = select;
    }

    /**
     * Unlike removeAllMarkers, this also removes a highlight marker and resets all selection
     * state, then removes the route overlay and any journey polylines through removePolyLine.
     * mHasHighLightMarker keeps its value.
     */
    public void clearAllData() {

        // Calls the map directly, so the map must be ready whenever the list is non-empty.
        for (TripMarker marker : mMarkerList) {
            mZenvelixMap.removeMarker(marker);
        }
        if (mPoiMarker != null) {
            changePoiMarkerSelect(false);
            mZenvelixMap.removeMarker(mPoiMarker);

        }
        mMarkerList.clear();
        mLocationMarker = null;
        mPoiMarker = null;
        isPoiMarkerSelected = false;
        mZoomedMarker = null;

        removePolyLine();
    }

    public boolean isInfoWindowMarkerExist() {
        return mInfoWindowMarker != null;
    }

    /**
     * Returns false if either argument is null. Otherwise it matches by reference, then by equal
     * ids; TextUtils.equals treats two null ids as equal.
     */
    public boolean isSameMarker(TripMarker lhs, TripMarker rhs) {
        if (lhs == null || rhs == null) {
            return false;
        }

        if (lhs == rhs) {
            return true;
        }

        if (lhs == null || rhs == null) {
            return false;
        } else {
            if (TextUtils.equals(lhs.getId(), rhs.getId())){
                return true;
            }
        }
        return false;
    }

    /**
     * Fits mMarkerList with the current padding. A single marker is centred at the current zoom.
     * An empty list leads to no camera move, because updateLevelByMarker moves only for more than
     * one marker.
     */
    public void updateLevel2UpdatePadding() {
        updateLevel2UpdatePadding(mMarkerList, mInfoWindowPadding[0], mInfoWindowPadding[1], mInfoWindowPadding[2], mInfoWindowPadding[3]);
    }

    /**
     * Uses every marker the map reports, including the POI or highlight marker, not only
     * mMarkerList.
     */
    public void updateLevel2UpdatePaddingByScreenMarkers() {
        List<TripMarker> markerList = mZenvelixMap.getAllMarkers();
        updateLevel2UpdatePadding(markerList, mInfoWindowPadding[0], mInfoWindowPadding[1], mInfoWindowPadding[2], mInfoWindowPadding[3]);
    }

    /**
     * A null list does nothing; one marker goes to moveToPoint; larger lists go to
     * updateLevelByMarker.
     */
    public void updateLevel2UpdatePadding(List<TripMarker> markerList, int left, int top, int right, int bottom) {
        if (markerList == null) {
            return;
        }

        if (markerList.size() == 1) {
            moveToPoint(markerList.get(0).getPosition());
            return;
        }

        updateLevelByMarker(markerList, left, top, right, bottom);
    }

    /**
     * Removes any previous overlay before checking the inputs, so null endpoints still clear the
     * old route. A type of -1 is chosen from the straight-line distance: more than 1500 gives 1,
     * otherwise 0, so a distance of 2000 gives type 1.
     */
    public void addRoute(LatLng start, LatLng end, Bitmap startPointResId, Bitmap endPointResId, int type) {
        if (tripRouteOverlay != null) {
            tripRouteOverlay.removeFromMap();
        }
        if (start == null || end == null) {
            return;
        }

        if (type == -1) {
            type = MapUtils.calculateLineDistance(start, end) > 1500 ? 1 : 0;
        }
        TripRouteOverlayOptions.Builder builder = new TripRouteOverlayOptions.Builder(start, end);
        builder.routeWidth(12.0F)
                .routeColor(Color.parseColor("#FF5000"))
                .startIcon(startPointResId)
                .endIcon(endPointResId)
                .type(type);

        // The new marker style overrides the default route colour set just above.
        if(mMapConfigModel != null && mMapConfigModel.isNewMarkerStyle()) {
            builder.routeColor(Color.parseColor("#00A2FF"));
        }

        builder.build();
        TripRouteOverlayOptions tripRouteOverlayOptions = new TripRouteOverlayOptions(builder);
        // On failure only the error code is logged, and the previous overlay is already gone. On
        // success the overlay is stored for later removal, and the camera fits start, end and any
        // POI marker.
        mZenvelixMap.addRoute(tripRouteOverlayOptions, new TripAddRouteOverlayListener() {

            @Override
            public void onRouteSearchFailed(int errorCode) {
                UniApi.getLogger().d(TAG, "" + errorCode);
            }

            @Override
            public void onRouteSearchSucceed(TripRouteOverlay rlt) {
                tripRouteOverlay = rlt;
                updateLevelByLatLng(Arrays.asList(start, end));
            }
        });
    }

    /**
     * Tracks drawn polylines under buildPolylineKey so removeLine can remove all of them.
     */
    private Map<String, TripPolyline> mTripPolylineMap = new HashMap<>();

    /**
     * Needs at least two entries and draws through each entry's position in list order.
     */
    public void drawPolyline(List<MarkerData> datas) {
        if (datas == null || datas.size() < 2) {
            return;
        }

        List<LatLng> latLngs = new ArrayList<>();
        for (MarkerData data : datas) {
            latLngs.add(data.getLatLng());
        }

        drawPolylineByLatLng(latLngs);
    }

    /**
     * The key appends latitude plus longitude as a numeric sum, not as joined text. For example,
     * points (30.0, 120.0) and (31.0, 121.0) give "150.0152.0".
     */
    private String buildPolylineKey(List<LatLng> latLngs) {
        StringBuilder stringBuilder = new StringBuilder();
        for (LatLng latLng : latLngs) {
            stringBuilder.append(latLng.getLatitude() + latLng.getLongitude());
        }
        return stringBuilder.toString();
    }

    /**
     * Fewer than two points draw nothing. The new style makes the line dotted; width and colour
     * are set on the polyline after it has been added.
     */
    public void drawPolylineByLatLng(List<LatLng> latLngs) {
        if (latLngs == null || latLngs.size() < 2) {
            return;
        }

        TripPolylineOptions polylineOptions = mZenvelixMap.newPolylineOptions();
        if(mMapConfigModel != null && mMapConfigModel.isNewMarkerStyle()){
            polylineOptions.setDottedLine(true);
        }

        polylineOptions.addAll(latLngs);
        TripPolyline polyline = mZenvelixMap.addPolyline(polylineOptions);
        mTripPolylineMap.put(buildPolylineKey(latLngs), polyline);

        polyline.setWidth(16.0F);
        int lineColor = Color.parseColor("#01A2FF");
        polyline.setColor(lineColor);
    }

    //===============line===================

    public void removeLine() {
        // Removes every tracked polyline from the map and empties the map of entries.
        if (mTripPolylineMap != null && !mTripPolylineMap.isEmpty()) {
            for (TripPolyline tripPolyline : mTripPolylineMap.values()) {
                tripPolyline.remove();
            }
            mTripPolylineMap.clear();
        }
    }

    /**
     * Adds the markers and turns on journey mode before drawing, so a later removePolyLine or
     * clearAllData also removes this line.
     */
    public void addMarkersWithLine(List<MarkerData> markers){
        addMarkers(markers);
        isJourneyMode = true;
        drawPolyline(markers);
    }

    //移除所有点
    public void removeAllMarkers() {
        if (mZenvelixMap == null) {
            return;
        }
        // Unlike removeMarkers, this also deselects and removes the POI marker, unless a highlight
        // marker is present.
        for (TripMarker marker : mMarkerList) {
            mZenvelixMap.removeMarker(marker);
        }
        if (mPoiMarker != null && !mHasHighLightMarker) {
            changePoiMarkerSelect(false);
            mZenvelixMap.removeMarker(mPoiMarker);
            mPoiMarker = null;
        }
        mMarkerList.clear();
    }

    /**
     * Matches each data key against a key made by joining the marker's latitude and longitude as
     * text; for example, 30.5 and 120.1 give "30.5120.1". getKey must produce that same form. The
     * reverse walk lets removal inside the loop reach every entry, and all matches are removed.
     * mZoomedMarker is not changed.
     */
    public void removeMarker(List<MarkerData> markerList) {
        if (mZenvelixMap == null) {
            return;
        }
        //移除与数据key匹配的marker
        for (MarkerData markerData : markerList) {
            String currentDataKey = markerData.getKey();
            for (int nowIndex = mMarkerList.size() - 1; nowIndex >= 0; nowIndex--) {
                TripMarker currentMarker = mMarkerList.get(nowIndex);
                String key = "" + currentMarker.getPosition().getLatitude() + currentMarker.getPosition().getLongitude();
                if (key.equals(currentDataKey)) {
                    mZenvelixMap.removeMarker(currentMarker);
                    mMarkerList.remove(currentMarker);
                }
            }
        }
    }

    /**
     * Removes only the list markers; the POI and highlight marker stay on the map.
     */
    public void removeMarkers() {
        if (mZenvelixMap == null) {
            return;
        }

        for (TripMarker marker : mMarkerList) {
            mZenvelixMap.removeMarker(marker);
        }
        mMarkerList.clear();
    }

    /**
     * Removes the overlay from the map but keeps the field set; removePolyLine also clears the
     * field.
     */
    public void removeRoute() {
        if (tripRouteOverlay != null) {
            tripRouteOverlay.removeFromMap();
        }
    }

    /**
     * Needs at least two entries. The route runs from the first to the last entry, with the type
     * chosen by distance.
     */
    public void drawRoute(List<MarkerData> markerDatas, Bitmap startPointResId, Bitmap endPointResId) {
        if (markerDatas == null || markerDatas.size() < 2) {
            return;
        }

        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 1; i < markerDatas.size() - 1; i++) {
            latLngs.add(markerDatas.get(i).getLatLng());
        }
        MarkerData startMarkerData = markerDatas.get(0);
        MarkerData endMarkerData = markerDatas.get(markerDatas.size() - 1);
        addRoute(startMarkerData.getLatLng(), endMarkerData.getLatLng(), startPointResId, endPointResId, -1);
    }
    
    private TripRouteOverlay tripRouteOverlay;

    /**
     * The route overlay is always removed and cleared. The result is true only when journey-mode
     * polylines were also removed.
     */
    public boolean removePolyLine() {

        if (tripRouteOverlay != null) {
            tripRouteOverlay.removeFromMap();
            tripRouteOverlay = null;
        }

        //如果是行程模式
        if (isJourneyMode) {
            isJourneyMode = false;
            removeLine();
            return true;
        }
        return false;
    }

    /**
     * Stores the marker in mPoiMarker, so the POI branches in clicks, zoomMarker and removal apply
     * to it. It gets no snippet. The highlight flag is set only when a bitmap could be made.
     */
    public void addHigLightMarker(MarkerData markerData){
        if(mZenvelixMap == null || markerData == null){
            return;
        }
        
        Bitmap bitmap = mMarkerBitmapFactory.createMarkerBitmap(markerData);
        if(bitmap != null){
            TripMarkerOptions options = mZenvelixMap.newMarkerOptions();
            options.position(markerData.getLatLng()).icon(bitmap);
            mPoiMarker = mZenvelixMap.addMarker(options);
            mHasHighLightMarker = true;
        }
    }

    /**
     * Needs at least two entries. The route uses entries 0 and 1, not the last entry, with icons
     * built from their data; a type of -1 lets addRoute choose it by distance.
     */
    public void addMarkersWihtRoute(List<MarkerData> markerDatas, int type) {
        if (CollectionUtils.isEmpty(markerDatas) || markerDatas.size() < 2) {
            return;
        }
        addMarkers(markerDatas);
        MarkerData start = markerDatas.get(0);
        MarkerData end = markerDatas.get(1);

        Bitmap startPointResId = mMarkerBitmapFactory.createMarkerBitmap(start);
        Bitmap endPointResId = mMarkerBitmapFactory.createMarkerBitmap(end);

        addRoute(start.getLatLng(), end.getLatLng(), startPointResId, endPointResId, type);
    }

    /**
     * With more than one point, fits the non-null points plus any POI marker inside the current
     * padding. With one point, centres on it and ignores the POI. With none, centres on the POI
     * marker. An empty list with no POI returns, and a null single point leaves the camera still.
     * Moves animate with duration 500.
     */
    public void updateLevelByLatLng(List<LatLng> latLngs) {

        if (!isMapInited()) {
            return;
        }
        int actualSize;
        if (latLngs == null) {
            actualSize = 0;
        } else {
            actualSize = latLngs.size();
        }

        if (actualSize == 0) {
            if (mPoiMarker == null) {
                return;
            }
        }

        CameraUpdateFactory factory = mZenvelixMap.cameraUpdateFactory();
        CameraUpdate cameraUpdate = null;
        if (actualSize > 1) {
            LatLngBounds.Builder builder = mZenvelixMap.boundsBuilder();
            for (LatLng latLng : latLngs) {
                if (latLng != null) {
                    builder.include(latLng);
                }
            }
            if (mPoiMarker != null && mPoiMarker.getPosition() != null) {
                builder.include(mPoiMarker.getPosition());
            }
            cameraUpdate = factory.newLatLngBounds(builder.build(), mInfoWindowPadding[0], mInfoWindowPadding[1], mInfoWindowPadding[2], mInfoWindowPadding[3]);
        } else if (actualSize == 1) {
            LatLng latLng = latLngs.get(0);
            if (latLng != null) {
                cameraUpdate = factory.newCenter(latLng, 2.5f);
            }
        } else if (mPoiMarker.getPosition() != null) {
            cameraUpdate = factory.newCenter(mPoiMarker.getPosition(), 2.5f);
        }
        if (cameraUpdate != null) {
            mZenvelixMap.animateCamera(cameraUpdate, 500, null);
        }
    }

    /**
     * Fits mMarkerList with 80 px side padding and the given top and bottom offsets.
     */
    public void updateLevelByMarker(int topOffset, int bottomOffset) {
        updateLevelByMarker(mMarkerList, topOffset, bottomOffset);
    }

    public void updateLevel(List<MarkerData> data) {
        updateLevel(data, 0, 0);
    }

    /**
     * Same cases as updateLevelByLatLng, but over MarkerData positions. When journeyStart and
     * journeyEnd are both non-zero, bounds use journeyLineOffset on the sides, 130dp on top and
     * 320dp at the bottom instead of mInfoWindowPadding; their values have no other effect.
     */
    public void updateLevel(List<MarkerData> data, int journeyStart, int journeyEnd) {

        if (!isMapInited()) {
            return;
        }
        int actualSize;
        if (data == null) {
            actualSize = 0;
        } else {
            actualSize = data.size();
        }

        if (actualSize == 0) {
            if (mPoiMarker == null) {
                return;
            }
        }

        CameraUpdateFactory factory = mZenvelixMap.cameraUpdateFactory();
        CameraUpdate cameraUpdate = null;
        if (actualSize > 1) {
            LatLngBounds.Builder builder = mZenvelixMap.boundsBuilder();
            for (MarkerData markerData : data) {
                if (markerData.getLatLng() != null) {
                    builder.include(markerData.getLatLng());
                }
            }
            if (mPoiMarker != null && mPoiMarker.getPosition() != null) {
                builder.include(mPoiMarker.getPosition());
            }
            if (journeyStart != 0 && journeyEnd != 0) {
                cameraUpdate = factory.newLatLngBounds(builder.build(), journeyLineOffset, ScreenUtils.dpToPx(StaticContext.getContext(), 130), journeyLineOffset, ScreenUtils.dpToPx(StaticContext.getContext(), 320));
            } else {
                cameraUpdate = factory.newLatLngBounds(builder.build(), mInfoWindowPadding[0], mInfoWindowPadding[1], mInfoWindowPadding[2], mInfoWindowPadding[3]);
            }
        } else if (actualSize == 1) {
            LatLng latLng = data.get(0).getLatLng();
            if (latLng != null) {
                cameraUpdate = factory.newCenter(latLng, 2.5f);
            }
        } else {
            if (mPoiMarker != null) {
                LatLng markerLatLng = mPoiMarker.getPosition();
                if (markerLatLng != null) {
                    cameraUpdate = factory.newCenter(markerLatLng, 2.5f);
                }
            }
        }
        if (cameraUpdate != null) {
            mZenvelixMap.animateCamera(cameraUpdate, 500, null);
        }
    }

    /**
     * The side padding here is a raw 80 px, not converted from dp.
     */
    public void updateLevelByMarker(List<TripMarker> markerList, int topOffset, int bottomOffset) {
        updateLevelByMarker(markerList, 80, topOffset, 80, bottomOffset);
    }

    /**
     * Moves the camera only when there are at least two markers; a single marker or only a POI
     * leaves the camera unchanged. The POI is not added to the bounds, and the animation lasts
     * 300.
     */
    public void updateLevelByMarker(List<TripMarker> markerList, int leftOffeset, int topOffset, int rightOffset, int bottomOffset) {

        if (!isMapInited()) {
            return;
        }
        int actualSize;
        if (markerList == null) {
            actualSize = 0;
        } else {
            actualSize = markerList.size();
        }

        if (actualSize < 1) {
            if (mPoiMarker == null) {
                return;
            }
        }

        CameraUpdateFactory factory = mZenvelixMap.cameraUpdateFactory();
        CameraUpdate cameraUpdate = null;
        if (actualSize > 1) {
            LatLngBounds.Builder builder = mZenvelixMap.boundsBuilder();
            for (TripMarker aeMarker : markerList) {
                if (aeMarker.getPosition() != null) {
                    builder.include(aeMarker.getPosition());
                }
            }
            cameraUpdate = factory.newLatLngBounds(builder.build(), leftOffeset, topOffset, rightOffset, bottomOffset);
        }
        if (cameraUpdate != null) {
            mZenvelixMap.animateCamera(cameraUpdate, 300, null);
        }
    }

    /**
     * Expects mPoiMarker to be set; onMarkerClick calls it only after matching the highlight
     * marker. It centres at once and reports index -1 without changing any selection flag.
     */
    public void onHighLightMarkerSelect(){
        CameraUpdateFactory factory = mZenvelixMap.cameraUpdateFactory();
        CameraUpdate cameraUpdate = factory.newCenter(mPoiMarker.getPosition(), 2.5f);
        mZenvelixMap.moveCamera(cameraUpdate);

        if (mMarkerSelectListener != null) {
            mMarkerSelectListener.onMarkerSelectChanged(mZenvelixMap, -1, mPoiMarker);
        }
    }

    /**
     * 背景：提供用户主动点击marker显示选中态，并移动到屏幕中心 的通用能力
     *
     * @param position 点选中后居中显示并原比例放大
     */
    public void zoomMarker(int position) {
        zoomMarker(position, true);
    }

    /**
     * Always deselects the POI first, even when clickType is 1. An index outside mMarkerList, such
     * as -1 from getMarkerIndex, returns with the previous selection kept. For a different marker,
     * the old one is restyled as unselected. The new one becomes mZoomedMarker, and the camera
     * centres on it, only if its restyle succeeds. The same marker is only re-centred.
     */
    public void zoomMarker(int position, boolean needTranslate) {
        //如果原点存在, 选中其他点需要移除
        changePoiMarkerSelect(false);

        if(clickType == 1){
            return;
        }

        if (position < 0 || position >= mMarkerList.size()) {
            return;
        }

        TripMarker tripMarker = mMarkerList.get(position);
        if (!isSameMarker(tripMarker, mZoomedMarker)) {
            //先清理上次选中的view
            if (mZoomedMarker != null) {
                updateMarkerSelectState(mZoomedMarker, false);
                mZoomedMarker = null;
            }

            if (updateMarkerSelectState(tripMarker, true)) {

                //movemap
                if (needTranslate) {
                    CameraUpdate update = mZenvelixMap.cameraUpdateFactory().newLatLngZoom(tripMarker.getPosition(), (float) mLastCameraZoom);
                    mZenvelixMap.animateCamera(update, mMoveDuration, null);
                }
                mZoomedMarker = tripMarker;
            }
        } else {
            if (needTranslate) {
                CameraUpdate update = mZenvelixMap.cameraUpdateFactory().newLatLngZoom(tripMarker.getPosition(), (float) mLastCameraZoom);
                mZenvelixMap.animateCamera(update, mMoveDuration, null);
            }
        }

        // info windows should move to screen
        if (!needTranslate && isSameMarker(tripMarker, mInfoWindowMarker)) {
            scrollInfoWindow2Screen(mInfoWindowMarker.getPosition());
        }

        //点击marker画线
        if (mHasHighLightMarker){
            addRouteBetweenMarkers(mPoiMarker, tripMarker);
        }
    }

    /**
     * Uses the two markers' current icons as the route's end icons and lets addRoute choose the
     * type. It also fits both markers with 100dp top and 300dp bottom padding.
     */
    private void addRouteBetweenMarkers(TripMarker startMarker, TripMarker endMarker) {
        if(startMarker == null || endMarker == null){
            return;
        }
        addRoute(startMarker.getPosition(), endMarker.getPosition(), startMarker.getIcon(), endMarker.getIcon(), -1);

        List<TripMarker> markers = new ArrayList<>();
        markers.add(startMarker);
        markers.add(endMarker);
        updateLevelByMarker(markers, ScreenUtils.dpToPx(StaticContext.getContext(), 100), ScreenUtils.dpToPx(StaticContext.getContext(), 300));
    }

    /**
     * 设置marker的选中态
     * 选中|未选中
     */
    private boolean updateMarkerSelectState(TripMarker tripMarker, boolean isSelected) {
        // Returns false when the marker has no snippet, for example a POI added without data or
        // the highlight marker, when the snippet does not parse, or when no bitmap is made. The
        // snippet is not rewritten, so the stored select flag stays as it was when the marker was
        // added.
        if (tripMarker == null) {
            return false;
        }
        String jsonString = tripMarker.getSnippet();
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }

        MarkerData markerData = parseMarkerData(jsonString);
        if (markerData == null) {
           return false;
        }
        markerData.setSelect(isSelected);
        Bitmap iconBitmap = null;
        iconBitmap = mMarkerBitmapFactory.createMarkerBitmap(markerData);

        if (iconBitmap != null) {
            tripMarker.setIcon(iconBitmap);
            // The new style brings a selected marker to the front and reapplies the anchor from
            // the data. The old style anchors a selected marker at (.5, 1) in front of others and
            // an unselected one at (.5, .5).
            if(mMapConfigModel != null && mMapConfigModel.isNewMarkerStyle()) {

                if (isSelected) {
                    mZenvelixMap.setToTop(tripMarker);
                }

                if (markerData.getAnchor() != null) {
                    tripMarker.setAnchor(markerData.getAnchor()[0], markerData.getAnchor()[1]);
                }
            }else{
                if (isSelected) {
                    tripMarker.setAnchor(.5f, 1.f);
                    mZenvelixMap.setToTop(tripMarker);
                } else {

                    tripMarker.setAnchor(.5f, .5f);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Clears mZoomedMarker whichever marker is passed, after deselecting it on the map and
     * restyling it as unselected.
     */
    public void NarrowMarkerSize(TripMarker tripMarker) {
        mZenvelixMap.deselectMarker(tripMarker);
        mZoomedMarker = null;
        updateMarkerSelectState(tripMarker, false);
    }




    /**
     * Always returns true. Clicking the selected list marker runs zoomMarker again, which only
     * re-centres, using the data's select-centre flag. A click on the POI re-centres when it is
     * the highlight marker, toggles it otherwise, and uploads a tracking click. Any other marker
     * goes through zoomMarker, and then the listener gets the resulting mZoomedMarker, or
     * onNothingSelect if none is left.
     */
    public boolean onMarkerClick(TripMarker marker) {

        if (isSameMarker(mZoomedMarker, marker)) {

            int currentIndex = getMarkerIndex(marker);
            zoomMarker(currentIndex, parseMarkerData(marker.getSnippet()).isSelectCenter());
            if (mMarkerSelectListener != null) {
                mMarkerSelectListener.onMarkerSelectChanged(mZenvelixMap, currentIndex, marker);
            }

            return true;
        } else if (mPoiMarker != null && isSameMarker(mPoiMarker, marker)) {

            if(mHasHighLightMarker){
                onHighLightMarkerSelect();
            }else {
                changePoiMarkerSelect(!isPoiMarkerSelected);
            }

            UniApi.getUserTracker().uploadClickProps(null, "currentpoi", null, UniApi.getUserTracker().getSpmWithSpmCD("currentpoi", "select"));
            return true;
        } else {

            int currentIndex = getMarkerIndex(marker);
            MarkerData clickedData = parseMarkerData(marker.getSnippet());
            zoomMarker(currentIndex, clickedData != null && clickedData.isSelectCenter());
            if (mMarkerSelectListener != null) {

                if (mZoomedMarker != null) {
                    mMarkerSelectListener.onMarkerSelectChanged(mZenvelixMap, currentIndex, mZoomedMarker);
                } else {
                    mMarkerSelectListener.onNothingSelect(mZenvelixMap);
                }
            }

            return true;
        }
    }

    /**
     * Linear search using isSameMarker; returns -1 when the marker is not in mMarkerList, for
     * example the POI.
     */
    public int getMarkerIndex(TripMarker targetMarker) {
        for (int index = 0; index < mMarkerList.size(); index++) {
            TripMarker currentMarker = mMarkerList.get(index);
            if (isSameMarker(targetMarker, currentMarker)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Returns null for an empty string or when parsing throws; the error is only logged.
     */
    private MarkerData parseMarkerData(String jsonString) {
        MarkerData markerData = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                markerData = JSON.parseObject(jsonString, MarkerData.class);
            }
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
        return markerData;
    }

    /**
     * A tap on the map deselects only the POI; a selected list marker stays selected.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        changePoiMarkerSelect(false);
        if (mMapInitResultCallBack != null) {
            mMapInitResultCallBack.onMapClick(latLng);
        }
    }

    /**
     * A null map is reported as failure and leaves mZenvelixMap null, so isMapInited stays false.
     * Rotation gestures and zoom controls are turned off, and the starting zoom is read so
     * zoomMarker has a value before any camera change ends.
     */
    @Override
    public void onMapReady(ZenvelixMap zenvelixMap) {
        if (zenvelixMap == null) {
            if (mMapInitResultCallBack != null) {
                mMapInitResultCallBack.onMapReady(zenvelixMap, false);
            }
            return;
        }
        mZenvelixMap = zenvelixMap;

        zenvelixMap.setOnMapClickListener(this);
        zenvelixMap.setOnMarkerClickListener(this);

        zenvelixMap.getUiSettings().setRotateGesturesEnabled(false);
        zenvelixMap.getUiSettings().setZoomControlsEnabled(false);
        zenvelixMap.setOnCameraChangeListener(this);

        mLastCameraZoom = zenvelixMap.getCameraPosition().zoom;
        if (mMapInitResultCallBack != null) {
            mMapInitResultCallBack.onMapReady(zenvelixMap, true);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (mMapInitResultCallBack != null) {
            mMapInitResultCallBack.onCameraChange(cameraPosition);
        }
    }

    /**
     * Keeps the final zoom so a later zoomMarker re-centres at the level the user left.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        mLastCameraZoom = cameraPosition.zoom;
        if (mMapInitResultCallBack != null) {
            mMapInitResultCallBack.onCameraChangeFinish(cameraPosition);
        }
    }

    /**
     * Forwards the host's lifecycle calls to the map view; init must have stored the view first.
     */
    public void onStart() {
        mZenvelixMapView.onStart();
    }

    public void onStop() {
        mZenvelixMapView.onStop();
    }

    public void onResume() {
        mZenvelixMapView.onResume();
    }

    public void onPause() {
        mZenvelixMapView.onPause();
    }

    public void onDestroy() {
        mZenvelixMapView.onDestroy();
    }

    public void onLowMemory() {
        mZenvelixMapView.onLowMemory();
    }

    /**
     * Re-centres at the current camera zoom, with animation; a null point or an unready map does
     * nothing.
     */
    public void moveToPoint(LatLng latLng) {
        if (latLng != null && mZenvelixMap != null) {
            CameraUpdateFactory factory = mZenvelixMap.cameraUpdateFactory();
            CameraUpdate cameraUpdate = factory.newLatLngZoom(latLng, (float) mZenvelixMap.getCameraPosition().zoom);
            mZenvelixMap.animateCamera(cameraUpdate, mMoveDuration, null);
        }
    }

    /**
     * The new style uses newLatLngZoom and the old style uses newCenter with the same level; the
     * caller's duration and callback are passed to animateCamera.
     */
    public void moveToPoint(LatLng latLng, int duration, float level, TripCancelableCallback callback) {
        if (latLng != null && mZenvelixMap != null) {

            if(mMapConfigModel.isNewMarkerStyle()) {
                CameraUpdate update = mZenvelixMap.cameraUpdateFactory().newLatLngZoom(latLng, level);
                mZenvelixMap.animateCamera(update, duration, callback);
            }else{
                CameraUpdate update = mZenvelixMap.cameraUpdateFactory().newCenter(latLng, level);
                mZenvelixMap.animateCamera(update, duration, callback);
            }
        }
    }

    /**
     * Animates to an absolute zoom level; before the map is ready it only logs.
     */
    public void zoom2Level(float zoom) {
        if (mZenvelixMap == null) {
            UniApi.getLogger().d(TAG, "地图初始化未完成，zenvelixMap对象为空");
            return;
        }
        CameraUpdate cameraUpdate = mZenvelixMap.cameraUpdateFactory().zoomTo(zoom);
        if (cameraUpdate != null) {
            mZenvelixMap.animateCamera(cameraUpdate, mMoveDuration, null);
        }
    }

    /**
     * Moves without animation. update selects newLatLngZoom and otherwise newCenter; a null point
     * leaves the camera unchanged.
     */
    public void moveToPoint(LatLng latLng, float level, boolean update) {
        if (mZenvelixMap == null) {
            UniApi.getLogger().d(TAG, "地图初始化未完成，zenvelixMap对象为空");
            return;
        }
        CameraUpdateFactory factory = mZenvelixMap.cameraUpdateFactory();
        CameraUpdate cameraUpdate = null;
        if (latLng != null) {
            if (update) {
                cameraUpdate = factory.newLatLngZoom(latLng, level);
            } else {
                cameraUpdate = factory.newCenter(latLng, level);
            }
        }

        if (cameraUpdate != null) {
            mZenvelixMap.moveCamera(cameraUpdate);
        }
    }
}
