package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.view.View;

import com.taobao.trip.commonbusiness.commonmap.model.BaseCardDataModel;

/**
 * Makes and fills the view of one kind of bottom card.
 */
public abstract class BaseBottomCardAdapter<T extends BaseCardDataModel> {
    public abstract View genRootView();

    public abstract void bindData(T data);
}
