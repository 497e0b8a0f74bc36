/*
 * Wraps a FilterAndRankWidget as a RecyclerView row. getInstance builds the widget with the
 * fragment and full-width, wrap-content row params, and bindData runs the base holder's binding
 * before handing the same position and model to the widget.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.FilterAndRankWidget;

public class FilterAndRankViewHolder extends BaseCommonRateViewHolder {
    private BaseRateWidget mWidget;
    private Context mContext;

    private FilterAndRankViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        // The widget reference is kept only when the item view is a BaseRateWidget; otherwise it
        // stays null and bindData does nothing beyond the base holder.
        if (itemView instanceof BaseRateWidget) {
            this.mWidget = (BaseRateWidget) itemView;
        }
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent, Context context, BaseCommonRateFragment fragment) {
        // The fragment is passed into the widget so it can create its filter popup helper; the
        // parent argument is not used.
        FilterAndRankWidget view = new FilterAndRankWidget(context, fragment);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new FilterAndRankViewHolder(view, context);
    }

    @Override
    public void bindData(int pos, BaseRateWidgetModel configureModel) {
        super.bindData(pos, configureModel);
        if (mWidget != null) {
            mWidget.bindData(pos, configureModel);
        }
    }
}
