/*
 * Configures the city-select page for the "aitrip" business. The construction path registers a
 * location component at class load, then loads the tab list from the config center, falling back
 * to a single domestic tab. parseIntent reads the launch extras that choose the starting tab,
 * whether country entries may be picked, and which title to show. onCityClick hands the picked
 * entry's title and trans_data back to the calling activity and closes it. Because the title and
 * the country check read fields set in parseIntent, parseIntent has to run before the page title
 * is built or clicks are handled.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusLocationComponent;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AITripCSProxy extends BaseCSProxy {

    private static final int REGION_DOMESTIC = 0;
    private static final int REGION_OVERSEA = 1;
    private static final int REGION_COUNTRY = 2;

    private static final int BIZ_MODE_INCLUDE_COUNTRY = 0;
    private static final int BIZ_MODE_FILTER_COUNTRY = 1;

    private static final String INTENT_KEY_COUNTRY_NAME = "country_name";
    private static final String INTENT_KEY_COUNTRY_CODE = "country_code";
    private static final String INTENT_KEY_CITY_NAME = "city_name";
    private static final String INTENT_KEY_IATA_CODE = "iata_code";
    private static final String INTENT_KEY_DATA_TYPE = "data_type";
    private static final String INTENT_KEY_SELECT_MODE = "biz_mode";
    private static final String INTENT_KEY_CITY_TYPE = "city_type";

    private static final String DATA_TYPE_CITY = "city";
    private static final String DATA_TYPE_COUNTRY = "country";

    static {
        // Runs once, when the class loads, so the factory can build the "location" component for
        // biz "aitrip" before any proxy instance exists.
        CSComponentFactory.registerCSComponent("aitrip", "location", CSBusLocationComponent.class);
    }

    private List<CSTabData> tabDataList = new ArrayList<>(2);
    private boolean canClickCountry = true;
    /**
     * Taken from the "ad_city_type" extra, not from "city_type": 0 gives the departure title and
     * any other value gives the destination title.
     */
    private int cityType = 0;// 0:出发地 1：目的地


    public AITripCSProxy(Activity activity) {
        super(activity);

        // Any failure while reading or parsing the config is logged and swallowed, which leaves
        // the list empty so the default tab is used.
        try {
            String jsonStr = UniApi.getConfigCenter().getString(
                "zenvelix_city_select_page_name_config", "aitrip_tab_list",null);
            if(!TextUtils.isEmpty(jsonStr)){
                List<CSTabData> list = JSON.parseArray(jsonStr, CSTabData.class);
                // A null or empty parse result adds nothing, so a config of "[]" also falls
                // through to the default tab.
                if(list != null && list.size() > 0){
                    tabDataList.addAll(list);
                }

            }

        } catch (Throwable e) {//容错处理
            UniApi.getLogger().warn("CitySelect", e);
        }

        // Guarantees the page always has at least one tab.
        if (tabDataList.size() == 0) {
            tabDataList.addAll(getDefTabList());
        }
    }

    /**
     * Builds a single "国内" (domestic) tab whose request uses region 0 and biz type "aitrip".
     */
    private List<CSTabData> getDefTabList () {
        List<CSTabData> list = new ArrayList<>();

        CSTabData tab1 = new CSTabData();
        tab1.title = "国内";
        tab1.request.region = REGION_DOMESTIC;
        tab1.request.bizType = getBizType();
        list.add(tab1);

        return list;
    }

    @Override
    public String getPageName () {
        return "AITripCitySelect";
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
        return "aitrip";
    }

    @Override
    public void onCityClick (CityEntryData data) {
        // When country picking is disabled, an entry whose search POI type is 2 only shows a
        // toast. No result is returned and the page stays open.
        if(!canClickCountry && data != null && data.getSearchPoiType() == 2){
            UIHelper.showToast(getActivity(), "多程类型不能选择国家",Toast.LENGTH_SHORT);
            return;
        }
        super.onCityClick(data);

        try {
            Intent intent = new Intent();
            // trans_data is passed back as a JSON string, while city_name is always set from the
            // entry title. The result is posted before finish() so the caller receives it.
            Map<String,Object> transData = data.getTransData();
            if(transData != null){
                intent.putExtra("trans_data",new JSONObject(transData).toJSONString());
            }
            intent.putExtra(INTENT_KEY_CITY_NAME,data.getTitle());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } catch (Throwable e) {//容错处理
            UniApi.getLogger().warn("CitySelect", e);
        }

    }

    @Override
    public void parseIntent (Intent intent) {
        super.parseIntent(intent);

        // A city_type of 1 or 2 makes the page open on the second tab (index 1). A missing extra
        // defaults to 0, which keeps the base class's starting tab.
        int cityType = intent.getIntExtra(INTENT_KEY_CITY_TYPE, 0);
        if(cityType == REGION_OVERSEA || cityType == REGION_COUNTRY){
            this.setInitTabSelectIndex(1);
        }
        // True only when biz_mode is absent or 0. For example, biz_mode=1 makes onCityClick reject
        // country entries.
        canClickCountry = (intent.getIntExtra(INTENT_KEY_SELECT_MODE, BIZ_MODE_INCLUDE_COUNTRY) == BIZ_MODE_INCLUDE_COUNTRY);
        this.cityType = intent.getIntExtra("ad_city_type", 0);
    }

    public static String getNavPageName(){
        return "common_city_select";
    }
}
