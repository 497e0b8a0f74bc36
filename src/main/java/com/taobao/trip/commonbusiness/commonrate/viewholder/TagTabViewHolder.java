/*
 * Wraps a TagTabWidget as a RecyclerView row. Unlike the other rate holders, bindData also hands
 * the holder's cellMsgCallback to the widget before binding, so the widget can send messages back
 * through it.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.TagTabWidget;

public class TagTabViewHolder extends BaseCommonRateViewHolder {
    private BaseRateWidget mWidget;
    private Context mContext;

    private TagTabViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        if (itemView instanceof BaseRateWidget) {
            this.mWidget = (BaseRateWidget) itemView;
        }
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent, Context context) {
        TagTabWidget view = new TagTabWidget(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new TagTabViewHolder(view, context);
    }

    @Override
    public void bindData(int pos, BaseRateWidgetModel configureModel) {
        super.bindData(pos, configureModel);
        if (mWidget != null) {
            // The callback is set before bindData so it is already in place while the widget
            // binds, and it is set again on each bind because RecyclerView reuses holders.
            mWidget.setCallback(cellMsgCallback);
            mWidget.bindData(pos, configureModel);
        }
    }
}
