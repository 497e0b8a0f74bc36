package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;

/**
 * Holder of one review-list row; subclasses hand each bind on to their widget.
 */
public class BaseCommonRateViewHolder extends RecyclerView.ViewHolder {
    protected ICellViewMessageCallback cellMsgCallback;

    public BaseCommonRateViewHolder(View itemView) {
        super(itemView);
    }

    public void setCallback(ICellViewMessageCallback callback) {
        this.cellMsgCallback = callback;
    }

    public void bindData(int pos, BaseRateWidgetModel configureModel) {
    }
}
