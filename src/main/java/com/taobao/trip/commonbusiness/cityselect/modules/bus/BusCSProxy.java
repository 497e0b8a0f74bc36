/*
 * Configures city selection for bus. When the class loads, it registers three bus components under
 * "bus". It supplies a single default tab and reads API names, bus type and departure or arrival
 * from the launching intent. It returns the chosen station's fields to the caller through
 * setResult, then finishes. The cityType read in parseIntent selects the page title and spm, and
 * history is kept separately for each bus type.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.bus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusHistoryComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusListMoreComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusLocationComponent;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusCSProxy extends BaseCSProxy {
    public static final String BIZ_TYPE = "bus";
    /**
     * Filled once in the constructor with the single default tab.
     */
    private List<CSTabData> tabDataList = new ArrayList<CSTabData>(1);

    static {
        // Runs once when the class is loaded, so the components are registered before any instance
        // exists.
        CSComponentFactory.registerCSComponent(BIZ_TYPE, "location", CSBusLocationComponent.class);
        CSComponentFactory.registerCSComponent(BIZ_TYPE, "history", CSBusHistoryComponent.class);
        CSComponentFactory.registerCSComponent(BIZ_TYPE,"listMoreTag",CSBusListMoreComponent.class);
    }

    public BusCSProxy(Activity activity) {
        super(activity);
        tabDataList.addAll(getDefTabList());
    }

    private List<CSTabData> getDefTabList() {
        List<CSTabData> tabs = new ArrayList<>();

        CSTabData defTabData = new CSTabData();
        defTabData.title = "城市选择";
        // The bizType is "bus", so CSDataCacheManager never stores this list.
        defTabData.request.bizType = getBizType();

        tabs.add(defTabData);
        return tabs;
    }

    @Override
    public String getPageName() {
        return "Bus_CityList";
    }

    public static String getNavPageName() {
        // Reads a configured page name for the bus key, with "common_city_select" passed as the
        // default argument.
        return UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", BIZ_TYPE, "common_city_select");
    }

    @Override
    public String getBizType() {
        return BIZ_TYPE;
    }

    @Override
    public String getListRequestApiName() {
        // When an intent exists, its extra is returned even if it is null. The super value is used
        // only when there is no intent.
        if (intent != null) {
            return intent.getStringExtra("request_api_name");
        }

        return super.getListRequestApiName();
    }

    @Override
    public String getBizListSpmC(boolean isOversea) {
        return isOversea ? "list_oversea" : "list_domestic";
    }

    @Override
    public Map<String, Object> getListRequestExtParam() {
        return super.getListRequestExtParam();
    }

    @Override
    public String getSuggestRequestApiName() {
        if (intent != null) {
            return intent.getStringExtra("suggest_api_name");
        }
        return super.getSuggestRequestApiName();
    }

    @Override
    public String getBizSuggestSpmC() {
        return "suggest";
    }

    @Override
    public CSHistoryManager getHistoryManager() {
        if (historyManager == null) {
            // The key joins the biz type and bus type: bus_type "x" gives "bus_x", and a missing
            // bus_type gives "bus_".
            historyManager = CSHistoryManager.getInstance(getBizType() + "_" + getBusType());
        }

        return historyManager;
    }

    @Override
    public List<CSTabData> getTabList() {
        return tabDataList;
    }

    @Override
    public String getPageTitleName() {
        // 0 means departure, and any other value means arrival.
        if (cityType == 0) {
            return "选择出发站";
        } else {
            return "选择到达站";
        }
    }



    @Override
    public void onCityClick(CityEntryData item) {
        super.onCityClick(item);

        Intent result = new Intent();
        // Without transData, the result intent has no extras but is still returned as RESULT_OK.
        if (item.getTransData() != null) {
            try {
                Map<String,Object> transData = item.getTransData();
                // A value that is not a String throws ClassCastException. This is caught and
                // logged, and any extras already put remain in the result.
                result.putExtra("cityName", (String)transData.get("areaName"));
                result.putExtra("cityCode", (String)transData.get("areaCode"));
                result.putExtra("stationName", (String)transData.get("stationName"));
                result.putExtra("stationId", (String)transData.get("stationId"));
                result.putExtra("stationIds", (String)transData.get("stationIds"));
                // Division fields are added only when their keys are present.
                if(transData.containsKey("divisionCode"))
                {
                    result.putExtra("divisionCode", (String)transData.get("divisionCode"));
                }
                if(transData.containsKey("divisionName"))
                {
                    result.putExtra("divisionName", (String)transData.get("divisionName"));
                }
                // The whole map is also passed as a single JSON string.
                result.putExtra("trans_data", new JSONObject(transData).toJSONString());

            } catch (Exception e) {
                UniApi.getLogger().error("Bus onCityClick", e);
            }
        }

        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }


    /**
     * Stays 0 (departure) until parseIntent reads the intent.
     */
    private int cityType = 0;   // 出发站 0，其他为到达站

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // intent is dereferenced here, and a missing extra gives 0.
        cityType = intent.getIntExtra("ad_city_type", 0);
    }


    public String getBusType(){
        String busType = "";
        if(intent != null){
            busType = intent.getStringExtra("bus_type");
        }

        // A null or empty extra is normalized to "".
        if(!TextUtils.isEmpty(busType)){
            return busType;
        }
        return "";
    }

    @Override
    public String getPageSpmCnt() {
        // Departure and arrival pages report different spm values.
        if (cityType == 0){
            return "181.12538209.0.0";
        }
        return "181.12538210.0.0";
    }


}
