/*
 * Shows the user's current location as a selectable row in a bus or train city picker and loads
 * nearby station suggestions for it. Locating starts without a permission prompt when the view is
 * created; tapping the relocate layout retries and may ask for fine-location permission. Location
 * results arrive through the LocationChangeListener callbacks, which set mState and then call
 * updateLocationView. On success, that method wires the row's tap handler and sends a POST
 * request, and the first item of the response feeds showSuggestList. mFailedData holds the located
 * city and is the entry passed on when the row is tapped.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.bus.component;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestResponse;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.net.CSBusLocationNet;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class CSBusLocationComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements LocationChangeListener {
    /**
     * LOCATION_STATE marks a locate request in flight, and startLocating returns early while it is
     * set. mState starts as null, and every caller of updateLocationView assigns it first, because
     * the switch there reads it.
     */
    enum State {
        LOCATION_STATE,
        LOCATION_SUCCESS,
        LOCATION_FAILED
    }

    private View mRootView;
    private TextView mTitleView;
    private RecyclerView mRecyclerView;

    private View mLineView;
    private View mRelocateLayout;
    private View mLocationLayout;
    private TextView mNoAirportInfo;
    private TextView mNoAirportTextView;

    private String mGroupTitle;
    /**
     * Taken once per component from the shared LocationManager instance and used for both the
     * permission check and location requests.
     */
    private LocationManager mLocationManager = LocationManager.getInstance();
    /**
     * Filled only in the LOCATION_SUCCESS branch of updateLocationView, then reused as the entry
     * handed to onCityClick when the location row is tapped.
     */
    private CityEntryData mFailedData = new CityEntryData();
    private State mState = null;

    /**
     * Caps the suggestion rows the adapter shows at first and sets the threshold for the root
     * view's bottom padding in showSuggestList.
     */
    private static final int MAX_COUNT = 4;

    /**
     * A false withPermission picks the message that points to the app's permission settings; both
     * callers in this class pass false. The view is then re-rendered in the failed state.
     */
    private void showLocationFailedTip(boolean withPermission) {
        String tip = "定位失败，请检查网络";
        if (!withPermission) {
            tip = "定位失败，请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试";
        }
        mCSProxy.getUiHelper().showToastOnUi(tip, Toast.LENGTH_SHORT);
        mState = State.LOCATION_FAILED;
        updateLocationView(null);
    }

    /**
     * Renders the label for the current mState. Failed and in-progress states hide the info label.
     * The success branch stores the location, wires the tap handler, fetches suggestions and shows
     * "不限车站" for bus or "所有车站" for train. Any other biz type leaves the info label's visibility
     * unchanged.
     */
    private void updateLocationView(final LocationVO locationVO) {
        switch (mState) {
            case LOCATION_FAILED:
                mNoAirportTextView.setText("定位失败");
                mNoAirportInfo.setVisibility(View.GONE);
                break;
            case LOCATION_STATE:
                mNoAirportTextView.setText("定位中...");
                mNoAirportInfo.setVisibility(View.GONE);
                break;
            case LOCATION_SUCCESS:
                if (locationVO != null) {
                    mNoAirportTextView.setText(locationVO.getFullCityName());
                    mFailedData.setCityCode(locationVO.getCityCode());
                    mFailedData.setTitle(locationVO.getFullCityName());
                    mFailedData.setInfo(locationVO.getAddress());
                    final String cityName = locationVO.getCity();
                    // The listener is replaced on each successful render, so it captures the
                    // latest cityName.
                    mLocationLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Skips the tap when the located full city name was empty, so no
                            // tracking or selection happens for a nameless location.
                            if (!TextUtils.isEmpty(mFailedData.getTitle())) {

                                CSUtils.uploadClickCityItemProps(
                                        mNoAirportTextView, getSpmC(), 0,
                                        mCSProxy, mFailedData, mGroupTitle);

                                // The map is attached to mFailedData just before onCityClick, so
                                // the receiver gets the area and station fields together with the
                                // entry. Both name fields use the short city name.
                                Map<String, Object> result = new HashMap<String, Object>();
                                result.put("areaName", cityName);
                                result.put("areaCode", mFailedData.getCode());
                                result.put("stationName", cityName);
                                result.put("type", 2);

                                mFailedData.setTransData(result);

                                mCSProxy.onCityClick(mFailedData);
                            }
                        }
                    });
                }
                // Runs on every successful render, so each relocate that succeeds refreshes the
                // suggestion list.
                requestBusLocation(locationVO);
                if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                    mNoAirportInfo.setVisibility(View.VISIBLE);
                    mNoAirportInfo.setText("不限车站");
                } else if (TextUtils.equals(mCSProxy.getBizType(), "train")) {
                    mNoAirportInfo.setVisibility(View.VISIBLE);
                    mNoAirportInfo.setText("所有车站");
                }
                break;
        }
    }

    /**
     * Coordinates and city fields are sent only when a location is given. The rest comes from the
     * host intent: ad_city_type defaults to 0, and missing departure extras go into extParam as
     * null values. The response is parsed as CSBusLocationResponse.
     */
    private void requestBusLocation(LocationVO locationVO) {
        CSBusLocationNet.CSBusLocationRequest request = new CSBusLocationNet.CSBusLocationRequest();
        request.bizType = mCSProxy.getBizType();
        if (locationVO != null) {
            request.latitude = locationVO.getLatitude();
            request.longitude = locationVO.getLongtitude();
            request.lbsCityCode = locationVO.getCityCode();
            request.lbsCityName = locationVO.getFullCityName();
        }
        Intent intent = mCSProxy.getIntent();
        if (intent != null) {
            request.subType = intent.getIntExtra("ad_city_type", 0);
            Map<String, Object> extParam = new HashMap<>();
            extParam.put("areaCode", intent.getStringExtra("dep_area_code"));
            extParam.put("areaName", intent.getStringExtra("dep_area_name"));
            extParam.put("stationId", intent.getStringExtra("dep_station_id"));
            extParam.put("stationIds", intent.getStringExtra("dep_station_ids"));
            extParam.put("stationName", intent.getStringExtra("dep_station_name"));
            extParam.put("scene", intent.getStringExtra("bus_type"));
            request.extParam = extParam;
        }
        RemoteBusiness.build(request).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Only the first item of itemDataList is shown. A null response or an empty list
                // hides both the list and its divider line.
                if (baseOutDo instanceof CSBusLocationNet.CSBusLocationResponse) {
                    CSSuggestResponse response = ((CSBusLocationNet.CSBusLocationResponse) baseOutDo).
                            getData();
                    if (response != null &&
                            response.itemDataList != null && response.itemDataList.size() > 0) {
                        showSuggestList(response.itemDataList.get(0));
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        mLineView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

            }
        }).reqMethod(MethodEnum.POST).startRequest(CSBusLocationNet.CSBusLocationResponse.class);
    }

    /**
     * A null item returns without touching visibility, so the list and divider keep their previous
     * state.
     */
    private void showSuggestList(CSSuggestItemData data) {
        if (data == null) {
            return;
        }
        List<CSSuggestItemData> commonSubList = data.commonSubList;
        if (commonSubList != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
            CSSuggestAdapter adapter = new CSSuggestAdapter();
            // Stays null when the parent item has no baseData, and each child then gets a null
            // local search keyword.
            String keywords = null;
            if (data.baseData != null) {
                keywords = data.baseData.keyWord;
            }
            // Each non-null child with baseData gets the parent's keyword and has its right icon
            // shown; children without baseData are passed to the adapter unchanged.
            for (int i = 0; i < commonSubList.size(); i++) {
                CSSuggestItemData item = commonSubList.get(i);
                if (item != null) {
                    if (item.baseData != null) {
                        item.baseData.setLocalSearchKeyword(keywords);
                        item.baseData.isHideRightIcon = false;
                    }
                }
            }
            // For example, 5 suggestions exceed MAX_COUNT of 4, so the bottom padding becomes 0;
            // with 4 or fewer it is set to 24dp.
            if (commonSubList.size() > MAX_COUNT) {
                mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop(), mRootView.getPaddingRight(), 0);
            } else {
                mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop(),
                                     mRootView.getPaddingRight(), UIUtils.dip2px(24));
            }
            // The adapter is fully configured before its real adapter is set on the RecyclerView.
            adapter.setMaxNum(MAX_COUNT);
            adapter.setFirstMaxNum(MAX_COUNT);
            adapter.setMoreText("展开更多");
            adapter.setDatas(commonSubList);
            adapter.setRecyclerView(mRecyclerView);
            adapter.setCSProxy(mCSProxy);
            adapter.setSpmC(mCSProxy.getBizSuggestSpmC());
            mRecyclerView.setAdapter(adapter.getRealAdapter());
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Called with false when the view is created, so a missing permission only shows the failed
     * state without prompting. Called with true from the relocate tap, which shows a rationale
     * prompt. When the prompt is granted, requestLocation is called directly without entering
     * LOCATION_STATE, so the failed label stays until the callback arrives.
     */
    private void startLocating(boolean requestPermission) {
        if (mState == State.LOCATION_STATE) {
            return;
        }
        if (!mLocationManager.hasLocationPermission()) {
            mState = State.LOCATION_FAILED;
            updateLocationView(null);
            if (requestPermission) {
                PermissionsHelper.requestPermissionsWithRationale(mCSProxy.getActivity(), "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        mLocationManager.requestLocation(CSBusLocationComponent.this);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        showLocationFailedTip(false);
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else {
            // The in-progress state is set before the request, so the early-return guard is active
            // while the location lookup runs.
            mState = State.LOCATION_STATE;
            updateLocationView(null);
            mLocationManager.requestLocation(this);
        }
    }

    @Override
    public void onLocationChanged(LocationVO locationVO) {
        // A null location shows a tip and ends in the failed state, so a relocate tap can retry.
        if (locationVO == null) {
            mCSProxy.getUiHelper().showToastOnUi(
                    "请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", 0);
            mState = State.LOCATION_FAILED;
            updateLocationView(null);
        } else {
            // The state is set before rendering because updateLocationView branches on mState.
            mState = State.LOCATION_SUCCESS;
            updateLocationView(locationVO);
        }
    }

    /**
     * Every error code from the location manager ends in the failed state with the
     * permission-settings message.
     */
    @Override
    public void onError(int i, String s) {
        showLocationFailedTip(false);
    }

    /**
     * Views are looked up and the relocate handler attached before startLocating(false) runs last,
     * because updateLocationView writes to mNoAirportTextView and mNoAirportInfo.
     */
    @Override
    public void onViewCreated(@NonNull View view) {
        mRootView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_root_view);
        mTitleView = (TextView) view.findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mTitleView.setTextSize(15);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mCSProxy.getActivity()));
        mRelocateLayout = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_relocate_layout);
        mLineView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_address_line);
        mRelocateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CSUtils.uploadClickProps(view, getSpmC(), "start_location", mCSProxy);
                startLocating(true);
            }
        });
        mLocationLayout = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_layout);
        mNoAirportTextView = (TextView) view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_text);
        mNoAirportTextView.setTextSize(14);
        mNoAirportInfo = (TextView) view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_info);
        mNoAirportInfo.setTextSize(12);
        startLocating(false);
    }

    /**
     * The section title is kept in mGroupTitle for the click-tracking call made when the location
     * row is tapped.
     */
    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int index) {
        mGroupTitle = data.title;
        mTitleView.setText(data.title);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_bus_location_type;
    }
}
