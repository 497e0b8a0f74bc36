package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the POI list.
 */
public class BasePoiListViewHolder extends RecyclerView.ViewHolder {
    protected View rootView;

    public BasePoiListViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }
}
