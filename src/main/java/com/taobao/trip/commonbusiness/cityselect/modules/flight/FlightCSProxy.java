package com.taobao.trip.commonbusiness.cityselect.modules.flight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightAlphabetIndexComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightCountryGridComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightDefSuggestComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightGridComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightHistoryComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightImageGridComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightLocationComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightSuggestTopicComponent;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.location.LocationManager;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flight city picker with two modes. Single-select returns the choice through setResult and closes
 * the page. Multi-select builds one JSON object per click and passes it to onChangeCityListener,
 * and the page stays open.
 */
public class FlightCSProxy extends BaseCSProxy {

    private static final int REGION_DOMESTIC = 0;
    private static final int REGION_OVERSEA = 1;
    private static final int REGION_COUNTRY = 2;

    private static final int BIZ_MODE_INCLUDE_COUNTRY = 0;
    private static final int BIZ_MODE_FILTER_COUNTRY = 1;

    /**
     * Keys of each entry in the multi-city JSON arrays.
     */
    private static final String MULTIPLE_CITY_NAME = "mName";
    private static final String MULTIPLE_CITY_CODE = "mIataCode";
    private static final String MULTIPLE_CITY_TYPE = "mType";

    private static final String INTENT_KEY_CITY_NAME = "city_name";
    private static final String INTENT_KEY_CITY_TYPE = "city_type";
    private static final String INTENT_KEY_COUNTRY_NAME = "country_name";
    private static final String INTENT_KEY_COUNTRY_CODE = "country_code";
    private static final String INTENT_KEY_IATA_CODE = "iata_code";
    private static final String INTENT_KEY_TOPIC_TYPE = "topic_type";
    private static final String INTENT_KEY_TOPIC_CODE = "topic_code";
    private static final String INTENT_KEY_DATA_TYPE = "data_type";
    private static final String INTENT_KEY_SELECT_MODE = "biz_mode";
    private static final String INTENT_KEY_SELECTED_CITY = "selected_city";
    private static final String INTENT_KEY_SELECTED_CITY_CODE = "selected_city_code";
    private static final String INTENT_KEY_DIVISION_ID = "division_id";
    private static final String MULTIPLE_CITY_KEY_DATA = "multiple_city_data";
    private static final String UNSUPPORTED_COUNTRY_TOAST = "unsupported_country_toast";
    private static final String DATA_TYPE_CITY = "city";
    private static final String DATA_TYPE_COUNTRY = "country";
    private static final String DATA_TYPE_TOPIC = "topic";

    private static final String DATA_C_TYPE_DOMESTIC = "DOMESTIC";
    private static final String DATA_C_TYPE_OVERSEA = "INTER";
    /**
     * Comes from the caller's intent. If it is null or empty, the click handler fills in a default
     * text.
     */
    private String mUnsupportedCountryToast;
    private int bizMode;

    public interface OnChangeCityListener{
        void onSelectCityChange(JSONObject cityObject);
    }

    static {
        CSComponentFactory.registerCSComponent("flight", "location", CSFlightLocationComponent.class);
        CSComponentFactory.registerCSComponent("flight", "alphabetIndex", CSFlightAlphabetIndexComponent.class);
        CSComponentFactory.registerCSComponent("flight", "suggest_topic", CSFlightSuggestTopicComponent.class);
        CSComponentFactory.registerCSComponent("flight", "grid", CSFlightGridComponent.class);
        CSComponentFactory.registerCSComponent("flight", "history", CSFlightHistoryComponent.class);
        CSComponentFactory.registerCSComponent("flight", "countryGrid", CSFlightCountryGridComponent.class);
        CSComponentFactory.registerCSComponent("flight", "imageGrid", CSFlightImageGridComponent.class);
        CSComponentFactory.registerCSComponent("flight", "defSuggest", CSFlightDefSuggestComponent.class);
    }

    private List<CSTabData> tabDataList = new ArrayList<>(2);
    private boolean canClickCountry = true;
    private int cityType = 0;// 0:出发地 1：目的地

    /**
     * parseIntent replaces this array when "multiple_city_data" is present. A reference taken
     * earlier keeps pointing at the old array.
     */
    private JSONArray mMultipleCityArray = new JSONArray();
    /**
     * This array is final and only cleared and refilled, so a reference from getSingleCityArray
     * stays current.
     */
    private final JSONArray mSingleCityArray = new JSONArray();

    public OnChangeCityListener onChangeCityListener;

    private boolean mIsListDataUseCache = true;

    public boolean isUseNewApi = false;

    public boolean isHideMultipleSelectHeaderView = false;

    public void changeCityListener(OnChangeCityListener onChangeCityListener){
        this.onChangeCityListener = onChangeCityListener;
    }

    /**
     * Same loading rule as the other proxies. Config failures are logged, and an empty result
     * falls back to the default tabs.
     */
    public FlightCSProxy(Activity activity) {
        super(activity);

        try {
            String jsonStr = UniApi.getConfigCenter().getString(
                "zenvelix_city_select_page_name_config", "flight_tab_list",null);
            if(!TextUtils.isEmpty(jsonStr)){
                List<CSTabData> list = JSON.parseArray(jsonStr, CSTabData.class);
                if(list != null && list.size() > 0){
                    tabDataList.addAll(list);
                }

            }

        } catch (Throwable e) {//容错处理
            UniApi.getLogger().warn("CitySelect", e);
        }

        if (tabDataList.size() == 0) {
            tabDataList.addAll(getDefTabList());
        }
    }

    /**
     * Index 0 is domestic and index 1 is oversea. parseIntent opens index 1 when city_type is 1 or
     * 2.
     */
    private List<CSTabData> getDefTabList () {
        List<CSTabData> list = new ArrayList<>();

        CSTabData tab1 = new CSTabData();
        tab1.title = "国内";
        tab1.request.region = REGION_DOMESTIC;
        tab1.request.bizType = getBizType();
        list.add(tab1);

        CSTabData tab2 = new CSTabData();
        tab2.title = "国际/中国港澳台";
        tab2.request.region = REGION_OVERSEA;
        tab2.request.bizType = getBizType();
        list.add(tab2);

        return list;
    }

    @Override
    public String getPageName () {
        return "FlightCitySelect";
    }

    @Override
    public String getPageSpmCnt () {
        return "181.13165409.0.0";
    }

    @Override
    public String getBizSuggestSpmC () {
        return "suggest";
    }

    @Override
    public String getBizListSpmC (boolean isCountry) {
        return isCountry ? "list_oversea" : "list_domestic";
    }

    @Override
    public String getPageTitleName () {
        return this.cityType == 0 ? "选择出发地" : "选择目的地";
    }

    @Override
    public List<CSTabData> getTabList () {
        return tabDataList;
    }

    @Override
    public String getBizType () {
        return "flight";
    }

    @Override
    public void onCityClick (CityEntryData data) {

        if (isSingleSeclectCity()) {
            // This check runs before super.onCityClick, so a refused country click never reaches
            // super.
            if(!canClickCountry && data != null && data.getSearchPoiType() == 2){
                //不可以选国家
                if (TextUtils.isEmpty(mUnsupportedCountryToast)) {
                    mUnsupportedCountryToast = "多程类型不能选择国家";
                }
                UIHelper.showToast(getActivity(), mUnsupportedCountryToast,Toast.LENGTH_SHORT);
                return;
            }
            super.onCityClick(data);
            if(data != null){
                try {
                    if(data.isEnableClick()){
                        // A jump URL opens a web page instead of returning a result. This page
                        // stays open.
                        if(!TextUtils.isEmpty(data.getJumpUrl())){
                            Bundle bundle = new Bundle();
                            bundle.putString("url", data.getJumpUrl());
                            UniApi.getNavigator().openPageDefault(getActivity(), "page://act_webview", bundle);
                        }else {
                            // A finishing activity gets no result.
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                // A missing iata code is only reported. The selection still goes
                                // through, using getCode.
                                if(TextUtils.isEmpty(data.getIataCode())){
                                    //用户搜索或点击搜索结果，流量过来后，如果没有iata_code
                                    try {
                                        HashMap<String, String> arg = new HashMap<>(2);
                                        arg.put("city_info", JSON.toJSONString(data));
                                        LocationManager locationManager = LocationManager.getInstance();
                                        if (locationManager != null) {
                                            arg.put("gps_info", JSON.toJSONString(locationManager.getCachedLocation()));
                                        }
                                        String eventAction = "";
                                        // Only fromPage values 1, 2 and 3 map to an event name.
                                        switch (data.getFromPage()) {
                                            case 1:
                                                eventAction = "choose_city_has_err";
                                                break;
                                            case 2:
                                                eventAction = "gps_city_has_err";
                                                break;
                                            case 3:
                                                eventAction = "search_city_has_err";
                                                break;
                                            default:
                                                break;
                                        }
                                        UniApi.getUserTracker().trackCommitEvent(eventAction, null, arg);
                                    } catch (Exception e) {
                                        UniApi.getLogger().d("FlightCSProxy",e.getMessage());
                                    }
                                }
                                Intent intent = new Intent();
                                // The iata code wins when present. With iataCode "PEK" and code
                                // "BJS" the result is "PEK". isUseNewApi always forces "BJS".
                                String code = !TextUtils.isEmpty(data.getIataCode()) ? data.getIataCode() : data.getCode();
                                if (isUseNewApi) {
                                    code = data.getCode();
                                }
                                // Either searchPoiType or poiType equal to 2 marks a country here.
                                // setCityInfo checks only searchPoiType.
                                if(data.getSearchPoiType() == 2 || data.getPoiType() == 2){
                                    intent.putExtra(INTENT_KEY_COUNTRY_NAME,data.getTitle());
                                    intent.putExtra(INTENT_KEY_COUNTRY_CODE,code);
                                    intent.putExtra(INTENT_KEY_DATA_TYPE,DATA_TYPE_COUNTRY);
                                }else {
                                    intent.putExtra(INTENT_KEY_CITY_NAME,data.getTitle());
                                    intent.putExtra(INTENT_KEY_IATA_CODE,code);
                                    intent.putExtra(INTENT_KEY_DATA_TYPE,DATA_TYPE_CITY);
                                }
                                if (!TextUtils.isEmpty(data.getDivisionId())) {
                                    intent.putExtra(INTENT_KEY_DIVISION_ID, data.getDivisionId());
                                }
                                // Under city_type this path returns the region, not the poi type.
                                intent.putExtra(INTENT_KEY_CITY_TYPE,data.getRegion());

                                //添加额外参数
                                try {
                                    if(data.getExtraData() != null){
                                        // The key is spelled "exta_data_to", and receivers read it
                                        // under that exact name.
                                        intent.putExtra("exta_data_to", JSON.toJSONString(data.getExtraData()));
                                    }
                                } catch (Throwable e) {//容错处理
                                    UniApi.getLogger().warn("CitySelect", e);
                                }
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        }
                    }
                } catch (Throwable e) {//容错处理
                    UniApi.getLogger().warn("CitySelect", e);
                }
            }
        } else {
            if (data != null) {

                // In multi-select, super.onCityClick runs only with the new API and only for
                // non-topic entries.
                if (isUseNewApi) {
                    if (TextUtils.isEmpty(data.getTopicType())) {//主题不能点击
                        super.onCityClick(data);
                    }
                }
                JSONObject object = new JSONObject();
                // Name priority is extra "cityName", then extra "shortName", then the title.
                if (data.getExtraData() != null && data.getExtraData().containsKey("cityName")) {
                    object.put(MULTIPLE_CITY_NAME, data.getExtraData().get("cityName"));
                } else if (data.getExtraData() != null && data.getExtraData().containsKey("shortName")) {
                    object.put(MULTIPLE_CITY_NAME, data.getExtraData().get("shortName"));
                } else {
                    object.put(MULTIPLE_CITY_NAME, data.getTitle());
                }
                object.put(MULTIPLE_CITY_CODE, data.getCode());
                // The extra "labelType" overrides searchPoiType as the entry type.
                if (data.getExtraData() != null && data.getExtraData().containsKey("labelType")) {
                    object.put(MULTIPLE_CITY_TYPE, data.getExtraData().get("labelType"));
                } else {
                    object.put(MULTIPLE_CITY_TYPE, data.getSearchPoiType());
                }
                object.put("region", data.getRegion());
                setCityInfo(object, data);

                // The object is always built, but it is delivered only when a listener is set and
                // the entry is enabled.
                if (onChangeCityListener != null) {
                    //可用才返回
                    if (data.isEnableClick()) {
                        onChangeCityListener.onSelectCityChange(object);
                    }
                }
            }
        }
    }

    @Override
    public void parseIntent (Intent intent) {
        super.parseIntent(intent);

        // This local shadows the field. It only chooses the initial tab.
        int cityType = intent.getIntExtra(INTENT_KEY_CITY_TYPE, 0);
        if (cityType == REGION_OVERSEA || cityType == REGION_COUNTRY) {
            this.setInitTabSelectIndex(1);
        }
        // Any biz_mode other than 0 forbids choosing countries.
        bizMode = intent.getIntExtra(INTENT_KEY_SELECT_MODE,BIZ_MODE_INCLUDE_COUNTRY);
        canClickCountry = (bizMode == BIZ_MODE_INCLUDE_COUNTRY);
        this.cityType = intent.getIntExtra("ad_city_type", 0);

        String jsonCity = intent.getStringExtra(MULTIPLE_CITY_KEY_DATA);
        isHideMultipleSelectHeaderView = intent.getBooleanExtra("isHideMultipleSelectHeaderView", false);
        // Without the extra, the previous multi-city array is kept.
        if (jsonCity != null) {
            //多城选取,处理已经输入的多城数据
            mMultipleCityArray = JSON.parseArray(jsonCity);
        }

        // A null value here lets onCityClick use the default toast text.
        mUnsupportedCountryToast = intent.getStringExtra(UNSUPPORTED_COUNTRY_TOAST);
    }

    public static String getNavPageName(){
        return UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "flight", "common_city_select");
    }

    public JSONArray getMultipleCityList () {
        return mMultipleCityArray;
    }

    public int getBizMode() {
        return bizMode;
    }

    public void clearMultipleCityArray () {
        if (mMultipleCityArray != null) {
            mMultipleCityArray.clear();
        }
    }

    /**
     * A topic takes priority over a country, and a country over a city. The code prefers the iata
     * code whether or not isUseNewApi is set.
     */
    public void setCityInfo(JSONObject object, CityEntryData data) {
        String code = !TextUtils.isEmpty(data.getIataCode()) ? data.getIataCode() : data.getCode();
        object.put(INTENT_KEY_CITY_TYPE, data.getSearchPoiType());
        if (!TextUtils.isEmpty(data.getTopicType())) {
            if (!TextUtils.isEmpty(data.getCode())) {
                object.put(INTENT_KEY_TOPIC_CODE, data.getCode());
            }
            if (!TextUtils.isEmpty(data.getTopicType())) {
                object.put(INTENT_KEY_TOPIC_TYPE, data.getTopicType());
            }
            object.put(INTENT_KEY_DATA_TYPE,DATA_TYPE_TOPIC);
        } else if (data.getSearchPoiType() == 2) {
            object.put(INTENT_KEY_COUNTRY_NAME,data.getTitle());
            object.put(INTENT_KEY_COUNTRY_CODE,code);
            object.put(INTENT_KEY_DATA_TYPE,DATA_TYPE_COUNTRY);
        } else {
            object.put(INTENT_KEY_CITY_NAME,data.getTitle());
            object.put(INTENT_KEY_IATA_CODE,code);
            object.put(INTENT_KEY_DATA_TYPE,DATA_TYPE_CITY);
        }
        if (!TextUtils.isEmpty(data.getDivisionId())) {
            object.put(INTENT_KEY_DIVISION_ID, data.getDivisionId());
        }

        try {
            if(data.getExtraData() != null){
                object.put("exta_data_to", JSON.toJSONString(data.getExtraData()));
            }
        } catch (Throwable e) {//容错处理
            UniApi.getLogger().warn("CitySelect", e);
        }
    }

    /**
     * The array is cleared first, so it holds at most one entry. Without "selected_city" it stays
     * empty, and a missing city_type becomes -1.
     */
    public void setSingleCityList(Intent data) {
        mSingleCityArray.clear();
        JSONObject object = new JSONObject();
        if (data.getStringExtra(INTENT_KEY_SELECTED_CITY) != null) {
            int city_type = data.getIntExtra(INTENT_KEY_CITY_TYPE, -1);
            String selectCode = data.getStringExtra(INTENT_KEY_SELECTED_CITY_CODE);
            object.put(MULTIPLE_CITY_NAME, data.getStringExtra(INTENT_KEY_SELECTED_CITY));
            object.put(MULTIPLE_CITY_CODE, selectCode);
            object.put(MULTIPLE_CITY_TYPE, city_type);
            setCityInfo(object, data);
            mSingleCityArray.add(object);
        }
    }

    /**
     * Country versus city follows the cityType field, set from "ad_city_type" in parseIntent, not
     * the intent's own city_type.
     */
    public void setCityInfo(JSONObject object, Intent data) {
        object.put(INTENT_KEY_CITY_TYPE, data.getIntExtra(INTENT_KEY_CITY_TYPE, -1));
        if (cityType == 2) {
            object.put(INTENT_KEY_COUNTRY_NAME,data.getStringExtra(INTENT_KEY_SELECTED_CITY));
            object.put(INTENT_KEY_COUNTRY_CODE,data.getStringExtra(INTENT_KEY_SELECTED_CITY_CODE));
            object.put(INTENT_KEY_DATA_TYPE,DATA_TYPE_COUNTRY);
        } else {
            object.put(INTENT_KEY_CITY_NAME,data.getStringExtra(INTENT_KEY_SELECTED_CITY));
            object.put(INTENT_KEY_IATA_CODE,data.getStringExtra(INTENT_KEY_SELECTED_CITY_CODE));
            object.put(INTENT_KEY_DATA_TYPE,DATA_TYPE_CITY);
        }
        if (!TextUtils.isEmpty(data.getStringExtra(INTENT_KEY_DIVISION_ID))) {
            object.put(INTENT_KEY_DIVISION_ID, data.getStringExtra(INTENT_KEY_DIVISION_ID));
        }

        try {
            // "exta_data_from" is already a string, so it is copied into "exta_data_to" unchanged.
            if(data.getStringExtra("exta_data_from") != null) {
                object.put("exta_data_to", data.getStringExtra("exta_data_from"));
            }
        } catch (Throwable e) {//容错处理
            UniApi.getLogger().warn("CitySelect", e);
        }
    }

    public JSONArray getSingleCityArray() {
        return mSingleCityArray;
    }

    @Override
    public String getSearchBarText() {
        return "搜索机场/城市/国家中英文或名称";
    }

    /**
     * Defaults to true until a caller turns it off.
     */
    public void setListDataUseCache(boolean isUseCache){
        mIsListDataUseCache = isUseCache;
    }

    @Override
    public boolean isListDataUseCache() {
        return mIsListDataUseCache;
    }

    public void clearSingleCityArray () {
        if (mSingleCityArray.size() != 0) {
            mSingleCityArray.clear();
        }
    }

    /**
     * The suggest and list requests send the same "extraData" value.
     */
    @Override
    public Map<String,Object> getSuggestRequestExtParam(){

        Map<String,Object> map = new HashMap<>(1);
        map.put("extraData",getExtaDataFrom());
        return map;
    }

    @Override
    public Map<String,Object> getListRequestExtParam(){

        Map<String,Object> map = new HashMap<>(1);
        map.put("extraData",getExtaDataFrom());
        return map;
    }
}
