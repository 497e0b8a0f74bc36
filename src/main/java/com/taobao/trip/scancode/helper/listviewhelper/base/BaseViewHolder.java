package com.taobao.trip.scancode.helper.listviewhelper.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a scan list: shows one item.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected BaseOperatorInterface mLocalOperator;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setLocalOperatorInterface(BaseOperatorInterface localOperator) {
        mLocalOperator = localOperator;
    }

    public abstract void bindDataToView(BaseViewItemBean data, int position, String type);
}
