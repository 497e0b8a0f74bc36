/*
 * Configures the shared city-select page for the "home" business. It offers a single tab, titles
 * the page from the "ad_city_type" intent extra, and returns the picked entry to the calling
 * activity. parseIntent sets cityType, which getPageTitleName reads afterwards, and onCityClick
 * ends the page with RESULT_OK.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.home;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusLocationComponent;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeCSProxy extends BaseCSProxy {
    static {
        // Runs once when the class loads, so "location" rows for "home" are built by the bus
        // location component.
        CSComponentFactory.registerCSComponent("home", "location", CSBusLocationComponent.class);
    }

    /**
     * 0 selects the first page title; parseIntent overwrites it from the intent.
     */
    private int cityType;
    private List<CSTabData> tabDataList;

    /**
     * The list is filled here and never reloaded, so getTabList always returns this single default
     * tab.
     */
    public HomeCSProxy(Activity activity) {
        super(activity);
        this.tabDataList = new ArrayList(1);
        this.cityType = 0;
        this.tabDataList.addAll(getDefTabList());
    }

    private List<CSTabData> getDefTabList() {
        List<CSTabData> tabs = new ArrayList();
        CSTabData tab = new CSTabData();
        tab.title = "城市选择";
        tab.request.bizType = getBizType();
        tabs.add(tab);
        return tabs;
    }

    public String getBizType() {
        return "home";
    }

    public static String getNavPageName() {
        // Reads the page name from the config center under the "home" key, falling back to
        // "common_city_select".
        return UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "home", "common_city_select");
    }

    public String getBizListSpmC(boolean isOversea) {
        return isOversea ? "list_oversea" : "list_domestic";
    }

    public String getBizSuggestSpmC() {
        return "suggest";
    }

    public String getPageName() {
        return "Page_Home_CityList";
    }

    public String getPageSpmCnt() {
        return "181.28050332.0.0";
    }

    public String getPageTitleName() {
        // cityType 0 gives the first title; any other value, such as 1, gives the second.
        return this.cityType == 0 ? "选择出发地" : "选择目的地";
    }

    public List<CSTabData> getTabList() {
        return this.tabDataList;
    }

    /**
     * transData is serialized to JSON under "trans_data" only when present; station_name always
     * carries the title, then the page closes with RESULT_OK.
     */
    public void onCityClick(CityEntryData cityEntryData) {
        super.onCityClick(cityEntryData);
        Intent intent = new Intent();
        Map transData = cityEntryData.getTransData();
        if (transData != null) {
            intent.putExtra("trans_data", new JSONObject(transData).toJSONString());
        }
        intent.putExtra("station_name", cityEntryData.getTitle());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        this.cityType = intent.getIntExtra("ad_city_type", 0);
    }
}
