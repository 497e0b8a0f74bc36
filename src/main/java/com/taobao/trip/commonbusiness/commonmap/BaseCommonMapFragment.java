/*
 * Hosts a map view with a floating control layer, turns the server's POI data into markers, a POI
 * list, tabs and info cards, and forwards user actions to optional host listeners. A subclass
 * supplies the map configuration through initMap and, through the response callback interface it
 * implements, the data conversion, the success and failure hooks and the response class. The
 * startup order matters: onCreate starts location and builds the presenter, onViewCreated runs
 * initViews, and that creates the MapManager whose ready callback replays any request cached
 * before the map was usable. Requests go out through reqestMapData. Responses are converted on a
 * background executor and drawn back on the UI thread. When a search or pan crosses the mainland
 * boundary the map is re-initialised, and the follow-up request is deferred until the new map
 * reports ready or its camera settles.
 */
package com.taobao.trip.commonbusiness.commonmap;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenvelix.map.BoundsPointJudgeUtil;
import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.camera.CameraPosition;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.rseller2.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.commonmap.adapter.MapFloatLayerAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.BottomTabBarBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.biz.FloatToolButtonsBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.FloatToolButtonsClickCallBack;
import com.taobao.trip.commonbusiness.commonmap.biz.MapManager;
import com.taobao.trip.commonbusiness.commonmap.biz.MarkerBitmapFactory;
import com.taobao.trip.commonbusiness.commonmap.biz.OnBottomTabBarItemClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnFloatToolButtonsClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiCardCloseListener;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListActionListener;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListViewBiz;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;
import com.taobao.trip.commonbusiness.commonmap.model.MapConfigModel;
import com.taobao.trip.commonbusiness.commonmap.model.MapFloatLayerModelConverter;
import com.taobao.trip.commonbusiness.commonmap.model.MapUIDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.model.base.PoiInfoData;
import com.taobao.trip.commonbusiness.commonmap.model.net.MapPoiSearchNet;
import com.taobao.trip.commonbusiness.commonmap.model.net.MapTabData;
import com.taobao.trip.commonbusiness.commonmap.presenter.CommonMapPresenter;
import com.taobao.trip.commonbusiness.commonmap.presenter.MapActionCallBack;
import com.taobao.trip.commonbusiness.commonmap.presenter.MapDataResponseCallBack;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Abstract because initMap is left to subclasses; the conversion, success/failure hooks and
 * response class it calls are not declared here and so come from the implemented callback
 * interface.
 */
public abstract class BaseCommonMapFragment extends Fragment implements MapDataResponseCallBack {

    public static final String TAG = BaseCommonMapFragment.class.getSimpleName();
    /**
     * Set once by initMap in initViews; the search button later reads its search type and
     * destination id.
     */
    public MapConfigModel mMapConfigModel;

    /*
     * 地图所需的参数，都从一个model里面拿
     */
    private String mSpmAB, mPoiId, mDestId;
    /**
     * Focus point used the first time the map reports ready, with mPoiZoomRadius as the zoom.
     */
    public LatLng mOriginPoiLatLng;//POI的点

    /**
     * Stays null until the first non-null location fix; while null, requestSpoiSearch sends no
     * coordinates.
     */
    public LatLng mLocationLatLng;//当前位置
    /**
     * Filled from the search page result and sent back to the search page on the next search
     * click; cleared to empty when the POI card or the map close button dismisses a selection.
     */
    private String searchKeyWord;

    /**
     * Optional host callback; every call site checks it for null.
     */
    private MapActionCallBack mapActionListener;

    /**
     * Tab title to preselect in converted data; see selectInitTab for when it applies.
     */
    private String mInitTabName;
    private MapFloatLayerAdapter mFloatLayerAdapter;
    private UIHelper mUIHelper;

    private BottomTabBarBiz mBottomTabBarBiz;
    private CommonMapBiz mCommonMapBiz;
    private FloatToolButtonsBiz mFloatToolButtonsBiz;
    private PoiInfoCardBiz mPoiInfoCardBiz;
    private PoiListViewBiz mPoiListViewBiz;
    private MarkerBitmapFactory mMarkerBitmapFactory;

    // 是否是海外地图
    private boolean mIsAbroad;
    /**
     * Zoom used when the camera moves to the focus point in handleMapReady.
     */
    private float mPoiZoomRadius;
    private float mLocationZoomRadius;//自己的位置的放大倍数
    // 是否切换地图（海内地图与海外地图之间的切换）
    private boolean mIsChangingMap;

    /**
     * Search result ids held across a map re-initialisation and read in handleMapReady;
     * requestSpoiSearch resets both to empty so a later ready callback does not search again.
     */
    private String mSearchedPoiId;
    private String mSearchedDestId;
    /**
     * Map centre captured by searchAroundCenter, used as the camera focus and search point while a
     * boundary switch is pending.
     */
    private double mNearByLat;
    private double mNearByLon;

    /**
     * Holds at most one request made before the map was inited; a later early request replaces it,
     * and sending any request clears it.
     */
    private IMTOPDataObject mCacheRequest;
    private int mCacheRequestCode;
    //地图组件
    private MapManager mMapManager;
    /**
     * Null until initViews runs, so every lifecycle forwarder below checks it.
     */
    private ZenvelixMapView mCommonMapView;

    /**
     * mSelectedMarker tracks a list-backed POI marker (non-negative index); mSearchMarker tracks
     * the single search or fallback marker (negative index or single-POI response).
     */
    private TripMarker mSelectedMarker;
    private TripMarker mSearchMarker;

    /**
     * Written on the background executor in convertAndRenderResponse and read on the UI thread by
     * click handlers and refreshes.
     */
    private MapUIDataModel mMapUIDataModel;

    private OnBottomTabBarItemClickListener mBottomTabBarItemClickListener;
    private OnFloatToolButtonsClickListener mFloatToolButtonsClickListener;

    public CommonMapFloatLayerView mMapFloatLayerView;
    public CommonMapPresenter mCommonMapPresenter;

    private UIHelper mUiHelper;
    /**
     * Set in onCreate; handleMapReady reports the elapsed time since then as the map init
     * duration.
     */
    private long startTime;
    private long endTime;

    //定位
    private LocationManager mLocationManager = LocationManager.getInstance();
    /**
     * May hold a cached location from onCreate before the listener delivers a live one; the locate
     * button passes it as is, even if null.
     */
    public LocationVO mLocationVO;

    /**
     * Stores every result, null included, in mLocationVO, but rebuilds mLocationLatLng only for
     * non-null results, so that point keeps the last good fix. Errors are ignored.
     */
    private LocationChangeListener mLocationChangeListener = new LocationChangeListener() {
        @Override
        public void onLocationChanged(LocationVO result) {
            mLocationVO = result;
            if (result != null) {
                double slat =
                        mLocationVO.getLatitude();
                double slng =
                        mLocationVO.getLongtitude();
                mLocationLatLng = new LatLng(slat, slng);
            }
        }

        @Override
        public void onError(int i, String s) {
        }
    };

    /**
     * Bridges MapManager events into this fragment; passed to both init and every reinit so a
     * re-created map reports to the same handlers.
     */
    private MapManager.MapResultCallBack mMapResultCallBack = new MapManager.MapResultCallBack() {
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            UniApi.getLogger().d(TAG, ">>>>>>>滑动地图了");
            if (mapActionListener != null) {
                mapActionListener.onCameraChangeFinish(cameraPosition);
            }
            // This and handleMapReady both consume mIsChangingMap: whichever runs first with the
            // flag set sends its request and clears it, so the other skips. This path always
            // searches around the stored centre with request code 1, even if a searched POI id is
            // pending.
            if (mIsChangingMap) {
                IMTOPDataObject searchAroundRequest =
                        buildSearchAroundReuquest(String.valueOf(mNearByLat), String.valueOf(mNearByLon));
                reqestMapData(searchAroundRequest, 1,
                        true, true);
                mIsChangingMap = false;
            }
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
        }

        @Override
        public void onMapClick(LatLng latLng) {
        }

        @Override
        public void onMapReady(ZenvelixMap zenvelixMap, boolean isInited) {
            handleMapReady(zenvelixMap, isInited);
        }
    };

    /**
     * Reports data-request success with a zero duration, then tells the host which request code
     * was rendered.
     */
    private void notifyMapDataRendered(int requestCode) {
        CommonMapUtils.trackMapSuccess("Map_Data_Request", 0L);
        if (mapActionListener != null) {
            mapActionListener.afterMapDataRander(requestCode);
        }
    }

    /**
     * 组装地图所需对象
     */
    private void initBizObjects() {
        // Must run after mMapManager and mMapFloatLayerView exist. All four view-side biz objects
        // share the one float layer view, and the presenter receives every biz object through
        // chained setters.
        mCommonMapBiz = new CommonMapBiz(mMapManager);
        mPoiListViewBiz = new PoiListViewBiz(mMapFloatLayerView);
        mPoiInfoCardBiz = new PoiInfoCardBiz(mMapFloatLayerView);
        mBottomTabBarBiz = new BottomTabBarBiz(mMapFloatLayerView);
        mFloatToolButtonsBiz = new FloatToolButtonsBiz(mMapFloatLayerView);

        mCommonMapPresenter.setCommonMapBiz(mCommonMapBiz)
                .setPoiInfoCardBiz(mPoiInfoCardBiz)
                .setPoiListViewBiz(mPoiListViewBiz)
                .setBottomTabBarBiz(mBottomTabBarBiz)
                .setFloatToolButtonsBiz(mFloatToolButtonsBiz);
    }

    /**
     * Map-ready handling. On failure it reports and returns early, leaving any cached request
     * unsent.
     */
    private void handleMapReady(ZenvelixMap zenvelixMap, boolean isInited) {
        // 初始化是否成功，如果不成功 或者其他情况都要通知上层
        if (!isInited) {
            CommonMapUtils.trackMapFail("Map_Init");
            if (mapActionListener != null) {
                mapActionListener.onMapReady(isInited);
            }
            UniApi.getLogger().e(TAG, "地图初始化失败！");
            return;
        }
        // 移动到poi点
        LatLng focusPoint = !mIsChangingMap ? mOriginPoiLatLng : new LatLng(mNearByLat, mNearByLon);
        mMapManager.moveToPoint(focusPoint, mPoiZoomRadius, false);
        // Duration measured from onCreate, so it includes view creation as well as map setup.
        CommonMapUtils.trackMapSuccess("Map_Init", System.currentTimeMillis() - startTime);

        if (mapActionListener != null) {
            mapActionListener.onMapReady(isInited);
        }
        // A pending search POI id (set by onActivityResult) leads to a single-POI search with code
        // 256; otherwise it searches around the stored centre with code 1.
        if (mIsChangingMap) {
            // 切换了海内外，还要重新打点,发请求拿tab数据
            if (!TextUtils.isEmpty(mSearchedPoiId)) {
                requestSpoiSearch(mSearchedDestId, mSearchedPoiId);
            } else {
                IMTOPDataObject searchAroundRequest =
                        buildSearchAroundReuquest(String.valueOf(mNearByLat), String.valueOf(mNearByLon));
                reqestMapData(searchAroundRequest, 1, true, true);
            }
            mIsChangingMap = false;
        }
        // reqestMapData clears mCacheRequest whenever it sends, so after a switch the request sent
        // just above has already emptied the cache and nothing is replayed here. If the presenter
        // still reports not inited, the call simply caches the request again.
        if (mCacheRequest != null) {
            this.reqestMapData(mCacheRequest, mCacheRequestCode, true, false);
        }
    }

    /**
     * Order matters: initMap runs first so the config exists, and the adapter is attached to the
     * presenter (built in onCreate) before applyMapConfig creates the MapManager. The listeners
     * registered here only touch mMapManager when clicked, after setup.
     */
    private void initViews(View rootView) {
        mMapConfigModel = initMap();
        // 初始化各项变量
        mCommonMapView = (ZenvelixMapView) rootView.findViewById(R.id.fmv_common_map_view);
        mMapFloatLayerView = (CommonMapFloatLayerView) rootView.findViewById(R.id.cmflv_float_layer_view);
        mFloatLayerAdapter = new MapFloatLayerAdapter(getActivity(), mMapFloatLayerView);
        mCommonMapPresenter.setFloatLayerAdapter(mFloatLayerAdapter);

        mMapFloatLayerView.registerFloatToolBtnsClickListener(new OnFloatToolButtonsClickListener() {
            @Override
            public void onSearchAroundBtnClick() {
                MapSpmHandler.uploadClickProps(null, "searchNearbyBtn", null,
                        CommonMapUtils.generateSpm(mSpmAB, "search_nearby_btn", "1", -1));
                if (mFloatToolButtonsClickListener != null) {
                    mFloatToolButtonsClickListener.onSearchAroundBtnClick();
                }
                mMapFloatLayerView.resetSearchText();
                searchAroundCenter();
            }

            @Override
            public void onLocateBtnClick() {
                MapSpmHandler.uploadClickProps(null, "locationBtn", null,
                        CommonMapUtils.generateSpm(mSpmAB, "location_btn", "1", -1));
                if (mFloatToolButtonsClickListener != null) {
                    mFloatToolButtonsClickListener.onLocateBtnClick();
                }
                // Delegates to the presenter with whatever location is held, cached or live, and
                // the configured location zoom.
                mCommonMapPresenter.showMyLocation(mLocationVO, mLocationZoomRadius);
            }

            /**
             * 路线规划
             */
            @Override
            public void onNav2HighLightLocation() {
                MapSpmHandler.uploadClickProps(null, "map_navi_hightLight_click", null,
                        CommonMapUtils.generateSpm("map_navi_hightLight_click", "1", -1));

                // Navigation needs both ends: the destination from the highlighted POI marker and
                // the start from the location manager's cached fix, not mLocationVO. If either is
                // missing nothing opens, and a failure building the destination is only printed.
                LatLng from = null;
                LatLng to = null;

                TripMarker tripMarker = mMapManager.getPoiMarker();
                if (tripMarker != null && tripMarker.getPosition() != null) {
                    try {
                        to = new LatLng(tripMarker.getPosition().getLatitude(), tripMarker.getPosition().getLongitude());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LocationVO l = LocationManager.getInstance().getCachedLocation();
                    if (l != null) {
                        from = new LatLng(l.getLatitude(), l.getLongtitude());
                    }
                    if (to != null && from != null) {
                        CommonMapUtils.openMapApp(getActivity(), from, "我的位置", to, tripMarker.getTitle());
                    }

                }

            }


            @Override
            public void onLocation2HighLight() {
                MapSpmHandler.uploadClickProps(null, "map_go_to_highLight_click", null,
                        CommonMapUtils.generateSpm("map_go_to_highLight_click", "1", -1));
                // Copies the POI marker's position into a fresh LocationVO so the presenter can
                // centre on it the same way it shows a location.
                TripMarker tripMarker = mMapManager.getPoiMarker();
                if (tripMarker != null && tripMarker.getPosition() != null) {
                    LocationVO l = new LocationVO();
                    l.setLatitude(tripMarker.getPosition().getLatitude());
                    l.setLongtitude(tripMarker.getPosition().getLongitude());
                    mCommonMapPresenter.showHighLightLocation(l);
                }
            }

            @Override
            public void onPlayBtnClick(String type) {
                // The toast appears only in debuggable builds; tracking and the card switch always
                // happen.
                if (Utils.isDebugable(getActivity())) {
                    UIHelper.showToast(getActivity(), "切换玩法", Toast.LENGTH_SHORT);
                }
                MapSpmHandler.uploadClickProps(null, "journey_card", null,
                        CommonMapUtils.generateSpm(mSpmAB, "journey_card", "1", -1));
                mMapFloatLayerView.resetSearchText();
                mCommonMapPresenter.showJourneyCard(type, mPoiId);
            }

            @Override
            public void onCloseMapBtnClick() {
                MapSpmHandler.uploadClickProps(null, "closeMapBtn", null,
                        CommonMapUtils.generateSpm(mSpmAB, "close_map_btn", "1", -1));
                if (mFloatToolButtonsClickListener != null) {
                    mFloatToolButtonsClickListener.onCloseMapBtnClick();
                }
                // Only acts when a list marker has been selected: it shrinks that marker and
                // clears the search text and keyword. mSelectedMarker itself is kept.
                if (mSelectedMarker != null) {
                    mMapManager.NarrowMarkerSize(mSelectedMarker);
                    mMapFloatLayerView.resetSearchText();
                    searchKeyWord = "";
                }
            }

            /**
             * 搜索按钮被点击，外部监听返回false 时跳转到搜索页
             */
            @Override
            public boolean onSearchClick() {
                // The search page opens only when a host listener is registered and returns false;
                // with no listener nothing opens. The destination id is passed only for the
                // "map_search_poi" search type. True is returned in every case.
                MapSpmHandler.uploadClickProps(null, "map_search_poi_click", null,
                        CommonMapUtils.generateSpm("map_search_poi_click", "1", -1));
                if (mFloatToolButtonsClickListener != null && !mFloatToolButtonsClickListener.onSearchClick()) {
                    String destId = null;
                    if (mMapConfigModel != null
                            && "map_search_poi".equals(mMapConfigModel.getSearchType())) {
                        destId = mMapConfigModel.getDestId();
                    }
                    CommonMapUtils.jump2SearchPage(getActivity(), "spoi_map_suggest", destId, searchKeyWord);
                }
                return true;

            }
        });
        mMapFloatLayerView.registerBottomTabBarItemClickListener(new OnBottomTabBarItemClickListener() {
            @Override
            public void itemClick(BottomTabBarBean.BottomTabBarItemBean item) {
                // Tracks the tab click with the shared point type, lets the host react, then
                // redraws the list and markers from the model already held.
                Map<String, String> args = new HashMap<>(2);
                String spm = CommonMapUtils.generateSpm(mSpmAB, "mapTabbar", "tab", -1);
                args.put("spm", spm);
                args.put("type", CommonMapConfig.getInstance().mSpoiType);
                MapSpmHandler.uploadClickProps(null, "mapTabbar", args, spm);
                if (mBottomTabBarItemClickListener != null) {
                    mBottomTabBarItemClickListener.itemClick(item);
                }
                refreshPoiListAndMarkers();
            }
        });
        mMapFloatLayerView.registerPoiCardCloseListener(new OnPoiCardCloseListener() {
            @Override
            public void onPoiCardClose() {
                // Returns early when the data is unusable, as judged by mapDataIsNull.
                MapSpmHandler.uploadClickProps(null, "closeMapBtn", null,
                        CommonMapUtils.generateSpm(mSpmAB, "close_map_btn", "1", -1));
                if (mapDataIsNull()) {
                    return;
                }
                if (mSelectedMarker != null) {
                    mMapManager.NarrowMarkerSize(mSelectedMarker);
                }
                if (mSearchMarker != null) {
                    mMapManager.removeSearchMarkers();
                }
                // removePolyLine is the first operand, so it runs every time. Markers are redrawn
                // from the model only if a line was removed, a search marker existed or a
                // highlight marker is present.
                if (mMapManager.removePolyLine() || mSearchMarker != null || mMapManager.mHasHighLightMarker) {
                    if (mSearchMarker != null) {
                        mSearchMarker = null;
                    }
                    if (mMapUIDataModel != null) {
                        mCommonMapPresenter.refreshMarkers(mMapUIDataModel.poiMapMarkerList, true);
                    }
                }
                mCommonMapPresenter.hidePoiCard("key_list");
                mMapFloatLayerView.resetSearchText();
                searchKeyWord = "";
            }
        });
        mMapFloatLayerView.registerListActionListener(new PoiListActionListener() {
            @Override
            public void onListViewItemClick(PoiListViewBean.PoiListItemBean item) {
                MapSpmHandler.uploadClickProps(null, "map_poi_list_item", null,
                        CommonMapUtils.generateSpm(mSpmAB, "poilist", "list", -1));
                // A markerIndex of -1 means the list item has no marker on the map, so there is
                // nothing to select.
                int position = item.markerIndex;
                if (position != -1) {
                    mCommonMapPresenter.selectedMarkerByPosition(position);
                }
            }

            @Override
            public void onListStateChange(int state) {
                // List expand or collapse state is passed on so the presenter can adjust the
                // display level.
                mCommonMapPresenter.updateLevelByListState(state);
            }
        });

        applyMapConfig(mMapConfigModel);
        mMapFloatLayerView.setFloatLayerConfig(mMapConfigModel);
    }

    /**
     * Failure handling: dismiss the loading dialog, show a network toast, track the failure,
     * redraw from the last good model so the map is not left empty, then call the subclass hook
     * with the method and error text.
     */
    private void handleRequestFailure(String callMethod, String errorInfo) {
        if (mUIHelper != null) {
            mUIHelper.dismissDialog();
            mUIHelper.showToastOnUi("网络异常", Toast.LENGTH_SHORT);
        }

        CommonMapUtils.trackMapFail("Map_Data_Request");
        refreshPoiListAndMarkers();
        onRequestFail(callMethod, errorInfo);
    }

    /**
     * Conversion runs on the shared executor. The UI work is posted back only when conversion
     * returns a model and the fragment is still attached; otherwise the response is dropped
     * silently.
     */
    private void convertAndRenderResponse(BaseOutDo baseOutDO, int requestCode, boolean forceRefresh) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mMapUIDataModel = convertData2CommonMap(baseOutDO, requestCode);
                if (mMapUIDataModel != null && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // selectInitTab must update the model before setMapData hands it to
                            // the float layer, and the host is notified only after drawing.
                            selectInitTab(mMapUIDataModel, requestCode);
                            onRequestSuccess(mMapUIDataModel, requestCode);
                            setMapData(mMapUIDataModel, forceRefresh);
                            notifyMapDataRendered(requestCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * Two paths: a single-POI search response carrying a hot POI module is drawn directly as one
     * marker and card; every other response goes through the full convert-and-render path.
     */
    private void handleResponse(BaseOutDo baseOutDO, final int requestCode, boolean forceRefresh) {
        try {
            if (baseOutDO instanceof MapPoiSearchNet.SpoiMapSearchResponse) {
                MapPoiSearchNet.SpoiMapSearchResponse response
                        = (MapPoiSearchNet.SpoiMapSearchResponse) baseOutDO;
                MapTabData mapTabData = response.getData();
                if (mapTabData != null && mapTabData.moduleData != null && mapTabData.moduleData.getSingleHotPoiModule() != null) {
                    // The card bean is built and stored only if the marker was added. The marker
                    // read back from the manager is then selected whatever addResult was.
                    boolean addResult = mMapManager.addPoiMarker(
                            new PoiInfoData(mapTabData.moduleData.getSingleHotPoiModule().getRichPicture()), false);
                    if (addResult) {
                        PoiListViewBean.PoiListItemBean item = MapFloatLayerModelConverter.convertNetBean2ItemBean(
                                mapTabData.moduleData.getSingleHotPoiModule().getRichPicture());
                        if (item != null) {
                            item.mCardType = 19;
                        }
                        mCommonMapBiz.setSinglePoiItemBean(item);
                    }
                    // The success hook receives a null model on this path because no full UI model
                    // is built.
                    onRequestSuccess(null, requestCode);
                    onSingleMarkerSelected(mMapManager.getPoiMarker());
                } else {
                    // With no hot POI module, a response is rendered only when it carries business
                    // data; otherwise nothing is drawn and only the dialog below is dismissed.
                    if (mapTabData != null && mapTabData.getBizData() != null) {
                        forwardResponse(baseOutDO, requestCode, forceRefresh);
                    }
                }
            } else {
                if (baseOutDO != null) {
                    convertAndRenderResponse(baseOutDO, requestCode, forceRefresh);
                } else {
                    handleRequestFailure("response is null", "");
                }
            }

            // Uses the helper created in applyMapConfig. Any exception above is only logged.
            mUiHelper.dismissDialog();
        } catch (Exception ex) {
            UniApi.getLogger().e(TAG, ex.toString());
        }
    }

    /**
     * Does nothing until a model has been received or set.
     */
    private void refreshPoiListAndMarkers() {
        if (mMapUIDataModel != null) {
            // 刷新列表推荐列表
            mCommonMapPresenter.refreshPoiList();
            // 刷新地图marker点
            mCommonMapPresenter.refreshMarkers(mMapUIDataModel.poiMapMarkerList, true);
        }
    }

    /**
     * Clears the card, markers and line before searching, so a null centre leaves an empty map
     * with no request sent.
     */
    private void searchAroundCenter() {
        mCommonMapPresenter.hidePoiCard("key_list");
        mCommonMapPresenter.removeMarkersAndLine();

        LatLng nearByPoint = mMapManager.getCenterPoint(getActivity());
        if (nearByPoint != null) {
            mNearByLat = nearByPoint.getLatitude();
            mNearByLon = nearByPoint.getLongitude();
            // For example, a centre at 48.85, 2.35 on a domestic map gives isInForeign true, which
            // differs from getIsAbroad false, so the map is re-created rather than searched.
            boolean isInForeign = !BoundsPointJudgeUtil.isInMainlandChina(mNearByLat, mNearByLon);
            if (isInForeign != mMapManager.getIsAbroad()) {
                // 跨越国界线，切换地图
                mMapManager.clearAllData();
                mSelectedMarker = null;
                mSearchMarker = null;
                // The request is deferred: once the new map is ready, handleMapReady or
                // onCameraChangeFinish sends it using the stored centre.
                mIsChangingMap = true;
                mIsAbroad = isInForeign;
                mMapManager.reinit(getActivity(), isInForeign, mMapResultCallBack);
            } else {
                IMTOPDataObject searchAroundRequest = buildSearchAroundReuquest(String.valueOf(mNearByLat),
                        String.valueOf(mNearByLon));
                // Same-region case: search at once with code 1, forcing a marker refresh and
                // showing the loading dialog.
                reqestMapData(searchAroundRequest, 1, true, true);
            }
        }
    }

    /**
     * A negative index marks the single search or fallback marker, which shows the single-POI
     * card. A non-negative index marks a list POI, whose card is shown only when list beans exist.
     */
    private void onMarkerSelected(int position, TripMarker marker) {
        if (mapActionListener != null) {
            mapActionListener.clickMarker();
        }
        // 点击非poi 点，而是搜索定位点(或其他兜底营销)
        if (position < 0) {
            mSearchMarker = marker;
            if (mCommonMapBiz != null) {
                mCommonMapPresenter.showSearchPoiCard(mCommonMapBiz.getSinglePoiInfo());
            }
        } else {
            mSelectedMarker = marker;
            if (mMapUIDataModel != null && mMapUIDataModel.poiListViewBeanList != null) {
                mCommonMapPresenter.showPoiCard(mMapUIDataModel, position);
            }
            MapSpmHandler.uploadClickProps(null, "map_poi_marker_click", null,
                    CommonMapUtils.generateSpm("map_poi_marker_click", "1", -1));
        }
    }

    /**
     * 单宝贝搜索
     */
    private void onSingleMarkerSelected(TripMarker marker) {
        if (mapActionListener != null) {
            mapActionListener.clickMarker();
        }
        mSearchMarker = marker;
        // Relies on mCommonMapBiz, which initBizObjects creates before any response can arrive.
        mCommonMapPresenter.selectedMarker(mCommonMapBiz.getSinglePoiInfo());
    }

    /**
     * Asks for page 1 of 10 results within radius "20" around the given POI, sorted by item.
     * Coordinates are sent only once a location fix exists.
     */
    private void requestSpoiSearch(String destId, String poiId) {
        MapPoiSearchNet.SpoiMapSearchRequest request = new MapPoiSearchNet.SpoiMapSearchRequest();
        request.setDestId(destId);
        request.setType("全部");
        request.setPageNo("1");
        request.setPageSize("10");
        if (mLocationLatLng != null) {
            request.setLatitude(String.valueOf(mLocationLatLng.getLatitude()));
            request.setLongitude(String.valueOf(mLocationLatLng.getLongitude()));
        }
        request.setPoiId(poiId);
        request.setSortType("item");
        request.setRadius("20");

        // Clearing the stashed ids here means a later map-ready callback will not repeat this
        // search.
        mSearchedDestId = "";
        mSearchedPoiId = "";
        reqestMapData(request, 256, true, true);
    }

    /**
     * Called once from initViews; the result must be non-null because applyMapConfig reads it
     * straight away.
     */
    public abstract MapConfigModel initMap();


    /**
     * 参数配置在这里，不对外调用
     */
    private void applyMapConfig(MapConfigModel mapConfigModel) {
        // Copies the config into fields, then builds the helper, the manager, the biz objects
        // (which need the manager), initialises the map and finally registers marker selection.
        // mIsAbroad starts from the config and later follows boundary switches.
        mSpmAB = mapConfigModel.getSpmAB();
        mPoiId = mapConfigModel.getPoiId();
        mDestId = mapConfigModel.getDestId();
        mOriginPoiLatLng = mapConfigModel.getOriginPoiLatLng();
        mPoiZoomRadius = mapConfigModel.getPoiZoomRadius();
        mLocationZoomRadius = mapConfigModel.getLoactionZoomRadius();
        mIsAbroad = mapConfigModel.isAbroad();

        // 初始化地图管理工具类
        mUiHelper = new UIHelper(getActivity());
        mMapManager = new MapManager();
        // 初始化地图所需的各个biz
        initBizObjects();
        mMapManager.init(getActivity(), mCommonMapView, mapConfigModel, mMapResultCallBack);
        mMapManager.setMarkerSelectListener(new MapManager.MarkerSelectListener() {
            @Override
            public void onMarkerSelectChanged(ZenvelixMap map, int i, TripMarker marker) {
                onMarkerSelected(i, marker);
            }

            @Override
            public void onNothingSelect(ZenvelixMap map) {
            }
        });
    }

    /**
     * 数据处理完成后，调用方法更新View,如果需要更新地图数据，需要forceRefresh=true,如果是简单泡泡动画，传false
     */
    private void forwardResponse(BaseOutDo requestData, int requestCode, boolean forceRefresh) {
        // forceRefresh true redraws markers from the new data; false suits a simple bubble
        // animation.
        convertAndRenderResponse(requestData, requestCode, forceRefresh);
    }

    /**
     * Skipped for request code 1 (search-around), so re-searching does not override the user's
     * tab. Other codes reapply mInitTabName on every response, because it is never cleared.
     */
    private void selectInitTab(MapUIDataModel mapUIDataModel, int requestCode) {
        if (mapUIDataModel == null || requestCode == 1) {
            return;
        }
        if (TextUtils.isEmpty(mInitTabName)) {
            return;
        }

        if (mapUIDataModel.bottomTabBarData == null || mapUIDataModel.bottomTabBarData.itemList == null) {
            return;
        }

        int selectedPos = -1;
        // The first title that matches wins. For titles [A, B, C] and init name B, selectedPos
        // becomes 1; with no match the model's own selection is kept.
        for (int i = 0; i < mapUIDataModel.bottomTabBarData.itemList.size(); i++) {
            BottomTabBarBean.BottomTabBarItemBean tabItemBean = mapUIDataModel.bottomTabBarData.itemList.get(i);
            if (mInitTabName.equals(tabItemBean.title)) {
                selectedPos = i;
                break;
            }
        }
        if (selectedPos != -1) {
            mapUIDataModel.bottomTabBarData.selectedPos = selectedPos;
        }
    }

    /**
     * True when there is no model, the marker list is empty, its first entry is null, or that
     * first entry has no images. Only the first entry is checked.
     */
    public boolean mapDataIsNull() {
        return mMapUIDataModel == null || CollectionUtils.isEmpty(mMapUIDataModel.poiMapMarkerList)
                || mMapUIDataModel.poiMapMarkerList.get(0) == null
                || CollectionUtils.isEmpty(mMapUIDataModel.poiMapMarkerList.get(0).getImageList());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 18 and data is handled; anything else is
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 18 && data
                != null) {
            String searchPoiId = data.getStringExtra("poiId");
            String searchDestId = data.getStringExtra("cityId");
            String keyWord = data.getStringExtra("keyWord");
            searchKeyWord = keyWord;
            mMapFloatLayerView.setSearchText(keyWord);
            String isAboard = data.getStringExtra("isAbroad");
            // The search page reports "1" for abroad. Any other value or a missing extra counts as
            // domestic.
            boolean isInForeign = TextUtils.equals(isAboard, "1");
            // Clears the map, hides the card and resets to the first tab before either path, so
            // stale results never mix with the new search.
            mMapManager.clearAllData();
            mCommonMapPresenter.hidePoiCard("key_list");
            mCommonMapPresenter.setBottomTabPostion(0);
            // On a region change the ids are stashed and the map is re-created; handleMapReady
            // then runs the search. In the same region the search runs at once.
            if (isInForeign != mIsAbroad) {
                mIsAbroad = isInForeign;
                mSelectedMarker = null;
                mSearchedPoiId = searchPoiId;
                mSearchedDestId = searchDestId;
                mIsChangingMap = true;
                mMapManager.reinit(getActivity(), mIsAbroad, mMapResultCallBack);
            } else {
                requestSpoiSearch(searchDestId, searchPoiId);
            }
        }
    }

    /**
     * 在这里组装业务所需要的各个对象
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter must exist here because initViews, reached later through onViewCreated,
        // hands it the float layer adapter.
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        // 定位功能属于辅助功能，无论是否需要应该是可以统一初始化，不预先配置到某些业务
        mLocationManager.requestLocation(mLocationChangeListener);
        mUIHelper = new UIHelper(getActivity());
        mCommonMapPresenter = new CommonMapPresenter(mUIHelper);
        mMarkerBitmapFactory = new MarkerBitmapFactory(getActivity());
        // If no live fix has arrived yet, fall back to the manager's cached location so the locate
        // button has something to show.
        if (mLocationVO == null) {
            mLocationVO = mLocationManager.getCachedLocation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain both the map view and the float layer ids that initViews looks
        // up.
        return inflater.inflate(R.layout.commonbusiness_common_map, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared singleton config so the next map screen does not inherit this one's
        // settings.
        CommonMapConfig.getInstance().clearMapConfig();
    }

    @Override
    public void onDestroyView() {
        // The map view has its own lifecycle and must get each callback forwarded; it is null if
        // the view was never created.
        super.onDestroyView();
        if (mCommonMapView != null) {
            mCommonMapView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCommonMapView != null) {
            mCommonMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCommonMapView != null) {
            mCommonMapView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCommonMapView != null) {
            mCommonMapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mCommonMapView != null) {
            mCommonMapView.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view and map setup happens here, after onCreate has built the presenter.
        initViews(view);
    }

    public void registFloatToolBtnsClickListener(
            FloatToolButtonsClickCallBack floatToolButtonsClickListener) {
        // Optional host hook, consulted before the built-in handling of each float button; its
        // onSearchClick result decides whether the search page opens.
        mFloatToolButtonsClickListener = floatToolButtonsClickListener;
    }

    public void registMapActionCallBack(MapActionCallBack mapActionListener) {
        // Optional host hook for map ready, camera settle, marker clicks and data-rendered
        // notices.
        this.mapActionListener = mapActionListener;
    }

    /**
     * Host hook called before the list and markers are refreshed on a tab click.
     */
    public void registTabBarItemClickListener(OnBottomTabBarItemClickListener listener) {
        this.mBottomTabBarItemClickListener = listener;
    }

    /**
     * 该方法会先判断初始化是否完成，如果完成则直接执行请求，如果未完成则缓存请求，等地图初始化完成叠加Marker和POI时，再执行请求，以便保证Marker的正确性
     */
    public void reqestMapData(IMTOPDataObject request, final int requestCode,
                              final boolean forceRefresh, boolean needLoadingAnim) {
        // A null request is ignored. Before the presenter reports the map inited, the request is
        // only cached (replacing any earlier one) and sent from handleMapReady.
        if (request == null) {
            return;
        }
        if (mCommonMapPresenter != null && mCommonMapPresenter.isMapInited()) {
            if (needLoadingAnim) {
                mUIHelper.showProgress("加载中...");
            }
            CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    handleRequestFailure("requset fail", mtopResponse.getRetCode());
                }

                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    // A success without a body does nothing further, and it is also skipped if the
                    // manager is gone.
                    if (baseOutDo != null && mMapManager != null) {
                        mUIHelper.dismissDialog();
                        mMapManager.showMapView();
                        handleResponse(baseOutDo, requestCode, forceRefresh);
                    }
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    handleRequestFailure("requset fail", String.valueOf(i));

                }
            }).call(getMapDataResponseClass().getClass());


            // Sending clears the cache, so a request cached earlier is dropped once any request is
            // sent.
            mCacheRequest = null;
            mCacheRequestCode = 0;
        } else {
            mCacheRequest = request;
            mCacheRequestCode = requestCode;
        }
    }

    /**
     * Takes effect on the next converted response whose request code is not 1.
     */
    public void setInitTabName(String initTabName) {
        mInitTabName = initTabName;
    }

    /**
     * Replaces the held model without drawing it; later refreshes and marker selection read it.
     */
    public void setMapBizData(MapUIDataModel mapData) {
        mMapUIDataModel = mapData;
    }

    /**
     * Pushes data into the float layer first, then draws markers.
     */
    public void setMapData(MapUIDataModel mapData, boolean forceRefresh) {
        if (mCommonMapPresenter == null || mFloatLayerAdapter == null | mapData == null) {
            return;
        }
        // 设置浮层数据（只有浮层中会对到modeldata操作）
        mCommonMapPresenter.setFloatLayerData(mapData, forceRefresh);
        // 刷新地图marker点
        // 如果没有选中poicard info做强制刷新优化，必须要为true
        forceRefresh = !mCommonMapPresenter.isCardShowing() ? true : forceRefresh;
        mCommonMapPresenter.refreshMarkers(mapData.poiMapMarkerList, forceRefresh);

    }

    /**
     * Same as the four-argument form with the loading dialog shown.
     */
    public void reqestMapData(IMTOPDataObject request, final int requestCode,
                              final boolean forceRefresh) {
        reqestMapData(request, requestCode, forceRefresh, true);
    }

    /**
     * 构建周边搜请求，如果是自定义poi类型（比如spoi）也需要自己实现
     */
    public IMTOPDataObject buildSearchAroundReuquest(String lat, String log) {
        return null;
    }
}
