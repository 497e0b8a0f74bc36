/*
 * Configures the city picker for the vacation business. It fixes the page name, tracking codes and
 * history bucket, builds a single tab from the launching intent, and returns the chosen city to
 * the caller. parseIntent fills the tab list that getPageTitleName reads, so until it runs the
 * title is always the departure one.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.vacation;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;

import java.util.ArrayList;
import java.util.List;

public class VacationCSProxy extends BaseCSProxy {

    /**
     * Filled only by parseIntent, which appends a new tab on each call.
     */
    private List<CSTabData> tabDataList = new ArrayList<>(1);

    public VacationCSProxy(Activity activity) {
        super(activity);
    }

    @Override
    public String getBizType() {
        return "vacation";
    }

    @Override
    public CSHistoryManager getHistoryManager() {
        // History is kept under the "vacation" key, separate from other business types.
        return CSHistoryManager.getInstance(getBizType());
    }

    @Override
    public String getPageName() {
        return "Vacation_CityList";
    }

    @Override
    public String getPageTitleName() {
        // Only the first tab counts: subType 1 gives the destination title; any other value, or no
        // tab, gives the departure title.
        if (tabDataList != null && tabDataList.size() > 0) {
            CSTabData tabData = tabDataList.get(0);
            if (tabData != null && tabData.request.subType == 1) {
                return "目的地选择";
            }
        }
        return "出发地选择";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.20881192.0.0";
    }

    @Override
    public List<CSTabData> getTabList() {
        return tabDataList;
    }

    @Override
    public void onCityClick(CityEntryData data) {
        // The chosen entry is sent back both as a JSON string and as separate fields, with
        // RESULT_OK, and the picker activity finishes.
        super.onCityClick(data);
        Intent intent = new Intent();
        intent.putExtra("city", JSON.toJSONString(data));
        intent.putExtra("city_name", data.getTitle());
        intent.putExtra("city_code", data.getCode());
        intent.putExtra("city_type", data.getRegion());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public String getBizSuggestSpmC() {
        return "suggest";
    }

    @Override
    public String getBizListSpmC(boolean isSingle) {
        return isSingle ? "singleList" : "multiList";
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);

        CSTabData data = new CSTabData();
        data.request.bizType = getBizType();
        if (intent != null) {
            // subType stays 0 when the intent is null or lacks the extra.
            data.request.subType = intent.getIntExtra("ad_city_type", 0);
        }
        tabDataList.add(data);
    }

}
