/*
 * Provides the same train city-select configuration as TrainCSProxy, but under the biz type
 * "trainV1". It adds a location component registered for that biz type and extra data passed back
 * on selection. The registration sits in a static block, so it takes effect when the class is
 * first initialized, before any instance is constructed. When a city is picked, the caller
 * receives its title and, when present, its transData map as a JSON string, and then the page
 * finishes.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.train;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.modules.train.component.CSTrainLocationComponent;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrainCSProxyV1 extends BaseCSProxy {
    private List<CSTabData> tabDataList = new ArrayList<>(1);

    public TrainCSProxyV1(Activity activity) {
        super(activity);
        tabDataList.addAll(getDefTabList());
    }

    static {
        // Uses the same "trainV1" string that getBizType returns, pairing the location component
        // with this proxy's biz type.
        CSComponentFactory.registerCSComponent("trainV1", "location", CSTrainLocationComponent.class);
    }

    private List<CSTabData> getDefTabList(){
        List<CSTabData> defaultTabDataList = new ArrayList<>();
        CSTabData tabData = new CSTabData();
        tabData.title = "城市选择";
        // bizType resolves to "trainV1" through getBizType, the same key used in the static
        // registration.
        tabData.request.bizType = getBizType();
        defaultTabDataList.add(tabData);

        return defaultTabDataList;
    }

    public static String getNavPageName() {
        return UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "train", "common_city_select");
    }

    //从intent的ad_city_type读取，0为出发站
    private int cityType = 0;

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // A missing extra gives 0; getPageTitleName treats every non-zero value as the arrival
        // case.
        this.cityType = intent.getIntExtra("ad_city_type",0);
    }


    @Override
    public String getPageName() {
        return "Train_CityList";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.9103336.0.0";
    }

    @Override
    public String getBizType() {
        // Differs from the "train" value of TrainCSProxy; the static registration keys on this
        // exact string.
        return "trainV1";
    }

    @Override
    public List<CSTabData> getTabList() {
        return tabDataList;
    }

    @Override
    public String getPageTitleName() {
        return cityType == 0 ? "选择出发站" : "选择到达站";
    }

    @Override
    public String getBizListSpmC(boolean isOversea) {
        return isOversea ? "list_oversea" : "list_domestic";
    }

    @Override
    public String getBizSuggestSpmC() {
        return "suggest";
    }

    @Override
    public void onCityClick(CityEntryData cityData) {
        // The base handling runs before the result intent is built and the activity finished.
        super.onCityClick(cityData);

        Intent intent = new Intent();
        Map<String, Object> transData = cityData.getTransData();
        // trans_data is added only when the entry has transData. fastjson serializes the map, so a
        // map holding k=1 is sent as the string {"k":1}.
        if (transData != null){
            JSONObject jsonObject = new JSONObject(transData);
            intent.putExtra("trans_data", jsonObject.toJSONString());
        }
        // station_name is always set from the title, the same key TrainCSProxy uses.
        intent.putExtra("station_name", cityData.getTitle());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
