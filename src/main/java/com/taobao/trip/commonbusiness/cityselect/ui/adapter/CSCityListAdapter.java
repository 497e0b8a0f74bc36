/*
 * Binds a list of city sections to the shared component adapter, taking each row's type from its
 * section and exposing the sticky group title for a row.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.adapter;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData.CitySectionData;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class CSCityListAdapter extends CSBaseAdapter<CitySectionData> {
    private List<CitySectionData> dataList;

    @Override
    public List<CitySectionData> getDataList() {
        return dataList;
    }

    /**
     * 获取分组的name，用于分组的标题fix的展示
     */
    public String getGroupName(int position) {
        CitySectionData sectionData = getData(position);
        // Returns an empty string for positions out of range and for sections not marked
        // showStick.
        return sectionData != null && sectionData.showStick ? sectionData.showStickTitle : "";
    }

    @Override
    public String getType(int position) {
        CitySectionData sectionData = getData(position);
        return sectionData != null ? sectionData.getType() : null;
    }

    /**
     * Replaces the list reference and refreshes the whole real adapter; no diffing is done.
     */
    public void setDatas(List<CitySectionData> dataList) {
        this.dataList = dataList;
        getRealAdapter().notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CSViewHolder holder, int position, CitySectionData data) {
        // A failing component bind is logged, so one bad row does not crash the list.
        try {
            holder.onBindData(data,position);
        } catch (Throwable e) {
            UniApi.getLogger().error("CitySelect",e);
        }
    }

}
