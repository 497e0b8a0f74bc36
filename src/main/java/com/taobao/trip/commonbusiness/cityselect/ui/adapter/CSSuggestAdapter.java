/*
 * Feeds suggestion items to the shared component adapter and can cut the list short with a
 * trailing "listMoreTag" row. Every other row has the "defSuggest" type, and the limits set here
 * only affect row count and type, not the stored list.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.adapter;

import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class CSSuggestAdapter extends CSBaseAdapter<CSSuggestItemData> {

    private List<CSSuggestItemData> dataList;
    private String mMoreText;
    /**
     * -1 means no limit is set; both limits are read only through the getters below.
     */
    private int mMaxNum = -1;
    private int mFirstMaxNum = -1;

    @Override
    public List<CSSuggestItemData> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        int size = dataList == null ? 0 : dataList.size();
        // The cut-off applies only when firstMaxNum is above 0 and below the list size, and the
        // row count then comes from maxNum. With 10 items, firstMaxNum 3 and maxNum 5, there are 6
        // rows: rows 0 to 4 are suggestions and row 5 is the more tag. If maxNum is still -1, the
        // count is 0.
        return isFirstMaxNumActive() ? getMaxNum() + 1  : size;
    }

    private boolean isFirstMaxNumActive() {
        return dataList != null && getFirstMaxNum() > 0 && getFirstMaxNum() < dataList.size();
    }

    @Override
    public String getType(int position) {
        // Only the row at index maxNum becomes the more tag; it is bound with whatever getData
        // returns for that position.
        if (isFirstMaxNumActive() && position == getMaxNum()) {
            return "listMoreTag";
        } else {
            return "defSuggest";
        }
    }

    public int getFirstMaxNum() {
        return mFirstMaxNum;
    }

    /**
     * 设置超出“展开更多”标签前显示的元素
     */
    public void setFirstMaxNum(int mFirstMaxNum) {
        this.mFirstMaxNum = mFirstMaxNum;
    }

    public int getMaxNum() {
        return mMaxNum;
    }

    /**
     * 设置最大元素数
     */
    public void setMaxNum(int mMaxNum) {
        this.mMaxNum = mMaxNum;
    }

    public void setDatas(List<CSSuggestItemData> dataList) {
        this.dataList = dataList;
        getRealAdapter().notifyDataSetChanged();
    }

    public String getMoreText() {
        return mMoreText;
    }

    public void setMoreText(String mMoreText) {
        this.mMoreText = mMoreText;
    }

    @Override
    public void onBindViewHolder(CSViewHolder holder, int position, CSSuggestItemData data) {
        try {
            // A failing component bind is logged, so one bad row does not break the list.
            holder.onBindData(data,position);
        } catch (Throwable e) {
            UniApi.getLogger().error("CitySelect",e);
        }
    }
}
