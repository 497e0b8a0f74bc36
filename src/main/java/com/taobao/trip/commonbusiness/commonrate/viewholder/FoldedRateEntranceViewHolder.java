/*
 * Wraps a FoldedRatesEntranceWidget as a RecyclerView row. getInstance creates the widget with
 * full-width, wrap-content row params, and bindData forwards each position and model to it after
 * the base holder's binding.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.FoldedRatesEntranceWidget;

public class FoldedRateEntranceViewHolder extends BaseCommonRateViewHolder {
    private BaseRateWidget mWidget;
    private Context mContext;

    private FoldedRateEntranceViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        // A null mWidget, when the view is not a BaseRateWidget, makes bindData skip the widget
        // entirely.
        if (itemView instanceof BaseRateWidget) {
            this.mWidget = (BaseRateWidget) itemView;
        }
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent, Context context) {
        // Only the context is needed here; parent is ignored.
        FoldedRatesEntranceWidget view = new FoldedRatesEntranceWidget(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new FoldedRateEntranceViewHolder(view, context);
    }

    @Override
    public void bindData(int pos, BaseRateWidgetModel configureModel) {
        super.bindData(pos, configureModel);
        if (mWidget != null) {
            mWidget.bindData(pos, configureModel);
        }
    }
}
