/*
 * Lazily loads the city list for the current business and shows it either as one list or as a menu
 * of tabs, each tab holding its own sections. onLazyCreate shows progress, fills a request with an
 * API name and parameters chosen from the biz type and intent extras, and sends it through
 * CSDataCacheManager with this fragment as the callback. onDataSuccess moves the result onto the
 * main thread. refreshData then hides the progress dialog, picks the layout from renderType and
 * feeds the embedded CityListFragment, which menu clicks also update. A hosting activity that
 * implements AFDataCallBack receives the search hint text.
 */
package com.taobao.trip.commonbusiness.cityselect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSCityListNet;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSDataCacheManager;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.FlightCSProxy;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSMenuListAdapter;
import com.taobao.trip.commonbusiness.cityselect.ui.base.CSBaseLazyFragment;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;

import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 *
 * 多tab城市选择页面  tab切换
 *
 */

public class CityMultiListFragment extends CSBaseLazyFragment implements CSDataCacheManager.CSDataCallback {

    /**
     * The child list declared in this layout; both render types push their sections into it.
     */
    private CityListFragment mFragment;

    private CSMenuListAdapter mMenuAdapter = new CSMenuListAdapter();
    private RecyclerView mMenuRecyclerView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commbiz_zenvelix_city_select_city_multi_list_layout, container, false);
        initUI(view);
        initData();
        return view;
    }

    private void initUI(View view) {
        mMenuRecyclerView = view.findViewById(R.id.commbiz_city_select_tab_list);
    }

    /**
     * Stays null unless the activity implements the interface, in which case the hint text is not
     * forwarded.
     */
    private AFDataCallBack mAFDataCallBack;

    private void initData() {
        if(getActivity() instanceof AFDataCallBack){
           mAFDataCallBack = (AFDataCallBack) getActivity();
        }
        // The child is declared in the inflated layout, so it is found only after inflation and
        // gets the proxy before any data reaches it.
        mFragment = (CityListFragment) getChildFragmentManager().findFragmentById(R.id.commbiz_city_select_multi_list_main);
        if(mFragment!=null){
            mFragment.setCSProxy(mCSProxy);
        }
        mMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mMenuAdapter.setItemClickListener(new CSMenuListAdapter.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, int position, CityListResponseData.MultiCitySectionData data) {
                // A click reports "menu<position>_<title>", for example "menu2_Hot" for the third
                // tab, then marks the tab selected and replaces the list with that tab's sections.
                CSUtils.uploadClickProps(null, mCSProxy.getBizListSpmC(true),"menu" + position + "_" + data.title, mCSProxy);
                mMenuAdapter.setSelectIndex(position);
                mFragment.setDatas(data.data, data.showIndex);
            }
        });
        mMenuRecyclerView.setAdapter(mMenuAdapter);
    }

    private void refreshData(@NonNull CityListResponseData responseData){
        if(mCSProxy!=null){
            mCSProxy.getUiHelper().dismissDialog();
        }
        final String renderType = responseData.renderType;
        // "multiList" shows the menu and loads tab 0; a null or empty tab list leaves the child
        // untouched. "list" hides the menu. Any other value only dismisses progress and forwards
        // the hint.
        if (TextUtils.equals("multiList", renderType)) {
            mMenuRecyclerView.setVisibility(View.VISIBLE);
            mMenuAdapter.setSelectIndex(0);
            mMenuAdapter.setDatas(responseData.multiSectionData);
            if (mFragment != null && responseData.multiSectionData != null && responseData.multiSectionData.size() > 0) {
                CityListResponseData.MultiCitySectionData tabData = responseData.multiSectionData.get(0);
                mFragment.setMultiList(true);
                mFragment.setDatas(tabData.data, tabData.showIndex);
            }
        } else {
            if (mFragment != null && TextUtils.equals("list", renderType)) {
                mMenuRecyclerView.setVisibility(View.GONE);
                mFragment.setMultiList(false);
                mFragment.setDatas(responseData.data, responseData.showIndex);
            }
        }
        // The hint is forwarded only when it is non-empty and the host implements AFDataCallBack.
        if(!TextUtils.isEmpty(responseData.shadeText) && mAFDataCallBack!=null){
            mAFDataCallBack.setSearchHideText(responseData.shadeText);
        }


    }
    @Override
    protected void onLazyCreate() {
        // The progress shown here is dismissed in refreshData or onDataError.
        mCSProxy.getUiHelper().showProgress("");
        CSCityListNet.CityListRequest request= getRequest();
        Map<String, Object> extParam = new HashMap<>();
        // The proxy's parameters are copied into a new map, so the puts below go into this
        // request's map, not the proxy's.
        if (mCSProxy.getListRequestExtParam() != null) {
            extParam.putAll(mCSProxy.getListRequestExtParam());
        }

        request.extParam = extParam;
        final Intent intent = mCSProxy.getIntent();
        // For flight, the "use_new_api" extra turns the proxy cache off and sets city type, scene
        // 2 and suggest topics on the flight list API; otherwise the general city service is used
        // with the cache on.
        if(TextUtils.equals(mCSProxy.getBizType(), "flight")){
            if( intent.getBooleanExtra("use_new_api", false)) {
                if(mCSProxy instanceof FlightCSProxy){
                    ((FlightCSProxy)mCSProxy).setListDataUseCache(false);
                    ((FlightCSProxy)mCSProxy).isUseNewApi = true;
                }
                    request.queryCityType = intent.getIntExtra("ad_city_type", -1);
                    request.sceneType = 2;
                CSCityListNet.ExtOption extOption = new CSCityListNet.ExtOption();
                extOption.showSuggestTopic = true;
                request.extOption = JSON.toJSONString(extOption);
                request.API_NAME= "mtop.trip.flight.city.list";
            }else{
                if(mCSProxy instanceof FlightCSProxy) {
                    ((FlightCSProxy) mCSProxy).setListDataUseCache(true);
                    ((FlightCSProxy)mCSProxy).isUseNewApi = false;
                }
                request.API_NAME= "mtop.trip.common.generalCityService";
            }
        }else{
            request.API_NAME = "mtop.trip.search.common.city.list";
            // Without an intent, subType and the departure extras are left unset.
            if(intent != null){
                request.subType = intent.getIntExtra("ad_city_type", 0);
                extParam.put("areaCode", intent.getStringExtra("dep_area_code"));
                extParam.put("areaName", intent.getStringExtra("dep_area_name"));
                extParam.put("stationId", intent.getStringExtra("dep_station_id"));
                extParam.put("stationIds", intent.getStringExtra("dep_station_ids"));
                extParam.put("stationName", intent.getStringExtra("dep_station_name"));
                extParam.put("scene", intent.getStringExtra("bus_type"));
                extParam.put("extraData", mCSProxy.getExtaDataFrom());
            }

            // "vacation" adds the cached location's city, or an empty string when there is none.
            // "bus" may replace the API name with the proxy's own.
            if ("vacation".equals(request.bizType)) {
                if (request.extParam == null) {
                    request.extParam = new HashMap<>();
                }
                LocationVO locationVO = LocationManager.getInstance().getCachedLocation();
                String city = locationVO != null ? locationVO.getCity() : "";
                request.extParam.put("cityName", city);
            } else if ("bus".equals(request.bizType) && !TextUtils.isEmpty(mCSProxy.getListRequestApiName())) {
                request.API_NAME = mCSProxy.getListRequestApiName();
            }
        }


        CSDataCacheManager cs= new CSDataCacheManager();
        cs.sendRequest(getRequest(), this,mCSProxy);

    }

    @Override
    public void onDataSuccess(@NonNull final CityListResponseData responseData) {
        // Results can arrive off the main thread. In that case the refresh is posted to the menu
        // list so that views are touched only on the UI thread.
        if (Looper.getMainLooper() == Looper.myLooper()){
            refreshData(responseData);
        } else {
            mMenuRecyclerView.post(new Runnable(){
                @Override
                public void run() {
                    refreshData(responseData);
                }
            });
        }
    }

    @Override
    public void onDataError(int errorCode, MtopResponse response, Object o) {
        // On error only the progress dialog is dismissed; the current list stays as it is.
        if(mCSProxy!=null){
            mCSProxy.getUiHelper().dismissDialog();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes visibility to the child as a hidden flag, so it rechecks the shadow when its tab
        // becomes visible.
        if(mFragment!=null){
            mFragment.onHiddenChanged(!isVisibleToUser);
        }
    }

    /**
     * Lets the hosting activity receive the placeholder text for its search box.
     */
    public interface AFDataCallBack{
        void setSearchHideText(String text);
    }

}
