/*
 * Supplies the train settings for the shared city-select page through BaseCSProxy overrides. These
 * are a single tab whose request is tagged with the train biz type, tracking names for the page,
 * list and suggest views, and a title chosen from the intent. Picking a city returns its title as
 * the station name to the calling activity and closes the page.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.train;

import android.app.Activity;
import android.content.Intent;

import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class TrainCSProxy extends BaseCSProxy {
    private static final String INTENT_KEY_STATION_NAME = "station_name";
    /**
     * Filled once in the constructor and returned unchanged by getTabList.
     */
    private List<CSTabData> tabDataList = new ArrayList<>(1);

    public TrainCSProxy(Activity activity) {
        super(activity);
        tabDataList.addAll(getDefTabList());
    }

    /**
     * Builds the single default tab. Its request's bizType comes from getBizType, so it follows
     * any override of that method.
     */
    private List<CSTabData> getDefTabList(){
        List<CSTabData> defaultTabDataList = new ArrayList<>();
        CSTabData tabData = new CSTabData();
        tabData.title = "城市选择";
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
        return "train";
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
        // The base handling runs first, before the result intent is set and the activity finished.
        super.onCityClick(cityData);

        Intent intent = new Intent();
        // Only the entry's title is passed back, under the station_name key, together with
        // RESULT_OK.
        intent.putExtra(INTENT_KEY_STATION_NAME, cityData.getTitle());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
