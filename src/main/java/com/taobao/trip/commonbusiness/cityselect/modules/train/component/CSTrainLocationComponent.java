/*
 * Shows the "current location" section of the city picker. It asks the location service for the
 * device position, shows the located city as a tappable entry, and asks a remote service for
 * stations near that position to list below it. onViewCreated wires the views and starts a silent
 * location attempt, and the relocate button starts one that may ask for permission. The mState
 * field decides what updateLocationView draws. A success also fires requestBusLocation, whose
 * response fills the RecyclerView through showSuggestList. Tapping the city fills transfer data on
 * the shared mFailedData entry and hands it to the proxy.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.train.component;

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

public class CSTrainLocationComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements LocationChangeListener {
    private TextView mTitleView;
    private RecyclerView mRecyclerView;
    private View mRelocateLayout;
    private TextView mNoAirportTextView;
    private TextView mNoAirportInfo;
    private String mGroupTitle;
    private View mLineView;

    /**
     * Shared singleton; this component registers itself as the listener on each requestLocation
     * call.
     */
    private LocationManager mLocationManager = LocationManager.getInstance();

    /**
     * Despite its name, this entry holds the last successfully located city; each success
     * overwrites it, and the click listener reads it at tap time rather than at bind time.
     */
    private CityEntryData mFailedData = new CityEntryData();

    /**
     * The flag only picks the toast text: true gives the network message, false gives the
     * permission-settings hint.
     */
    private void showLocationFailed(boolean isShowDialog) {
        String message;
        if (isShowDialog) {
            message = "定位失败，请检查网络";
        } else {
            message = "定位失败，请在手机的“设置>应用>云游>权限>定位”,设置为“允许”后再试试";
        }
        mCSProxy.getUiHelper().showToastOnUi(message, Toast.LENGTH_SHORT);
        // The state must be set before updateLocationView, because that method draws from mState
        // alone.
        mState = State.LOCATION_FAILED;
        updateLocationView(null);
    }

    private void updateLocationView(LocationVO locationVO) {
        // Callers set mState just before calling, so the branch always matches the latest event;
        // locationVO is only read in the success branch.
        switch (mState) {
            case LOCATION_STATE:
                mNoAirportTextView.setText("定位中...");
                mNoAirportInfo.setVisibility(View.GONE);
                break;
            case LOCATION_SUCCESS:
                if (locationVO != null) {
                    mNoAirportTextView.setText(locationVO.getFullCityName());
                    // These fields feed both the click tracking and the entry handed to
                    // onCityClick.
                    mFailedData.setCityCode(locationVO.getCityCode());
                    mFailedData.setTitle(locationVO.getFullCityName());
                    mFailedData.setInfo(locationVO.getAddress());
                    // Captured per success so the listener sends the city name from the fix it was
                    // created with, even if mFailedData changes later.
                    final String locationCity = locationVO.getCity();
                    mNoAirportTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A fix with no full city name leaves the title empty, so the tap is
                            // ignored.
                            if (!TextUtils.isEmpty(mFailedData.getTitle())) {
                                CSUtils.uploadClickCityItemProps(mNoAirportTextView, getSpmC(), 0, mCSProxy, mFailedData, mGroupTitle);
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("areaName", locationCity);
                                params.put("areaCode", mFailedData.getCode());
                                params.put("stationName", locationCity);
                                params.put("type", 2);
                                mFailedData.setTransData(params);
                                mCSProxy.onCityClick(mFailedData);
                            }
                        }
                    });
                }
                // The station request runs on every success, and also when locationVO is null, in
                // which case only bizType and the intent extras are sent.
                requestBusLocation(locationVO);
                // Only bus and train get the hint line; for other types mNoAirportInfo keeps the
                // visibility it had, which is GONE after the in-progress state.
                if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                    mNoAirportInfo.setVisibility(View.VISIBLE);
                    mNoAirportInfo.setText("不限车站");
                } else if (TextUtils.equals(mCSProxy.getBizType(), "train")) {
                    mNoAirportInfo.setVisibility(View.VISIBLE);
                    mNoAirportInfo.setText("所有车站");
                }
                break;
            case LOCATION_FAILED:
                mNoAirportTextView.setText("定位失败");
                mNoAirportInfo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a station-lookup request from the fix and the launching intent, then POSTs it. On
     * success with at least one item it shows that item's sub-list. On success with no data it
     * hides the list and divider. Both error callbacks do nothing, so the list keeps whatever it
     * showed before.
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
            // Defaults to 0 when the extra is absent; missing string extras become null values in
            // the map.
            request.subType = intent.getIntExtra("ad_city_type", 0);
            Map<String, Object> map = new HashMap<>();
            map.put("areaCode", intent.getStringExtra("dep_area_code"));
            map.put("areaName", intent.getStringExtra("dep_area_name"));
            map.put("stationId", intent.getStringExtra("dep_station_id"));
            map.put("stationIds", intent.getStringExtra("dep_station_ids"));
            map.put("stationName", intent.getStringExtra("dep_station_name"));
            map.put("scene", intent.getStringExtra("bus_type"));
            request.extParam = map;
        }
        RemoteBusiness.build(request).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Responses of any other type are ignored, leaving the list unchanged.
                if (baseOutDo instanceof CSBusLocationNet.CSBusLocationResponse) {
                    CSBusLocationNet.CSBusLocationResponse response = ((CSBusLocationNet.CSBusLocationResponse) baseOutDo);
                    CSSuggestResponse suggestResponse = response.getData();
                    if (suggestResponse != null) {
                        List<CSSuggestItemData> itemDataList;
                        // Only the first item is used; later items in the response are dropped.
                        if ((itemDataList = suggestResponse.itemDataList) != null && itemDataList.size() > 0) {
                            showSuggestList(suggestResponse.itemDataList.get(0));
                            return;
                        }
                    }
                    // Reached when the response carries no data or an empty list.
                    mRecyclerView.setVisibility(View.GONE);
                    mLineView.setVisibility(View.GONE);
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
     * A null item returns without touching the views. A null sub-list hides the list and its
     * divider. An empty sub-list still shows both, with an adapter that has no rows.
     */
    private void showSuggestList(CSSuggestItemData suggestItemData) {
        if (suggestItemData == null) {
            return;
        }
        List<CSSuggestItemData> list = suggestItemData.commonSubList;
        if (list != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
            CSSuggestAdapter adapter = new CSSuggestAdapter();
            // The parent's keyword is copied onto every child, or null when the parent has no base
            // data.
            String keyword = suggestItemData.baseData != null ? suggestItemData.baseData.keyWord : null;
            for (CSSuggestItemData data : list) {
                if (data != null && data.baseData != null) {
                    data.baseData.setLocalSearchKeyword(keyword);
                    data.baseData.isHideRightIcon = true;
                }
            }
            // The same maxLine caps both the first and later pages of rows.
            adapter.setMaxNum(suggestItemData.maxLine);
            adapter.setFirstMaxNum(suggestItemData.maxLine);
            adapter.setMoreText(suggestItemData.moreText);
            adapter.setDatas(list);
            adapter.setRecyclerView(mRecyclerView);
            adapter.setCSProxy(mCSProxy);
            adapter.setSpmC(mCSProxy.getBizSuggestSpmC());
            // A fresh adapter is built for each response, replacing the previous one.
            mRecyclerView.setAdapter(adapter.getRealAdapter());
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
        }
    }

    /**
     * LOCATION_STATE means a request is in flight; mState stays null until startLocation first
     * runs.
     */
    enum State {
        LOCATION_STATE,
        LOCATION_SUCCESS,
        LOCATION_FAILED;
    }

    /**
     * Starts a location request unless one is already running. Without permission it marks the
     * state failed, and it prompts for permission only when isShowDialog is true. With permission
     * it shows the in-progress state and asks the manager for a fix.
     */
    private void startLocation(boolean isShowDialog) {
        // Prevents overlapping requests; the state leaves LOCATION_STATE only through
        // onLocationChanged, onError or showLocationFailed.
        if (mState == State.LOCATION_STATE) {
            return;
        }
        if (!mLocationManager.hasLocationPermission()) {
            mState = State.LOCATION_FAILED;
            updateLocationView(null);
            // The initial call from onViewCreated passes false, so opening the page never prompts;
            // only the relocate button does.
            if (isShowDialog) {
                PermissionsHelper.requestPermissionsWithRationale(mCSProxy.getActivity(),
                        "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                // After a grant the fix is requested without switching to
                                // LOCATION_STATE, so the failed text stays until the result
                                // arrives.
                                mLocationManager.requestLocation(CSTrainLocationComponent.this);
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                showLocationFailed(false);
                            }
                        }, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else {
            mState = State.LOCATION_STATE;
            updateLocationView(null);
            mLocationManager.requestLocation(CSTrainLocationComponent.this);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_location_type;
    }

    private State mState = null;

    @Override
    public void onLocationChanged(LocationVO locationVO) {
        // A null fix shows a toast and marks the location as failed.
        if (locationVO == null) {
            mCSProxy.getUiHelper().showToastOnUi("请在手机的“设置>应用>云游>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
            mState = State.LOCATION_FAILED;
            updateLocationView(null);
        } else {
            mState = State.LOCATION_SUCCESS;
            updateLocationView(locationVO);
        }
    }

    /**
     * Any error reported by the location service ends in the permission-hint toast and the failed
     * state.
     */
    @Override
    public void onError(int i, String s) {
        showLocationFailed(false);
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mTitleView = (TextView) view.findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_recycler_view);
        // The layout manager must be set before showSuggestList attaches an adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mCSProxy.getActivity()));
        View dataLayout = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_location_data);
        // This data layout is hidden here and never shown again by this component.
        dataLayout.setVisibility(View.GONE);
        //重新定位
        mRelocateLayout = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_relocate_layout);
        mLineView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_address_line);
        mRelocateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSUtils.uploadClickProps(v, getSpmC(), "start_location", mCSProxy);
                // Passing true lets a user tap trigger the permission prompt that the automatic
                // first attempt skips.
                startLocation(true);
            }
        });
        //没有机场
        mNoAirportTextView = (TextView) view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_text);
        mNoAirportInfo = (TextView) view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_info);

        //开始定位
        startLocation(false);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData citySectionData, int position) {
        // The section title is also sent with click tracking when the located city is tapped.
        mGroupTitle = citySectionData.title;
        mTitleView.setText(mGroupTitle);
    }
}
