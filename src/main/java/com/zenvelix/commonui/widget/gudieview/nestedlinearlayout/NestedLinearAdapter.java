/*
 * Holds the item list and item layout resource for NestedLinearLayout, which inflates that layout
 * per item, wraps each view through getHolderInstance and fills it through onBind.
 */
package com.zenvelix.commonui.widget.gudieview.nestedlinearlayout;

import android.view.View;

import java.util.List;

public abstract class NestedLinearAdapter<T, K extends NestedLinearViewHolder> {

    private List<T> dataList;

    private int itemLayoutId;

    public NestedLinearAdapter(List<T> dataList, int itemLayoutId) {
        this.dataList = dataList;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Called for every position on each refresh, for reused holders as well as new ones.
     */
    abstract public void onBind(int pos, K holder);

    abstract public NestedLinearViewHolder getHolderInstance(View view);

    public List<T> getDataList() {
        return dataList;

    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

}
