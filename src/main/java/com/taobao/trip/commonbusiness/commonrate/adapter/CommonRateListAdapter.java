/*
 * RecyclerView adapter that renders a mixed rating page from one flat list of BaseRateWidgetModel.
 * Each model's modelId is its view type. onCreateViewHolder maps the types 1 to 6 to holder
 * classes and hands each new holder the message callback. onBindViewHolder then passes the model
 * and its position to that holder. addData appends to the list and setData replaces it. Because
 * the callback is handed out only when a holder is created, setCellMsgCallback should be called
 * before the list first lays out.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import com.taobao.trip.commonbusiness.commonrate.viewholder.BaseCommonRateViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.FilterAndRankViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.FoldedRateEntranceViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.ICellViewMessageCallback;
import com.taobao.trip.commonbusiness.commonrate.viewholder.RateCellViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.RateScoreViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.RateTipsViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.TagTabViewHolder;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonRateListAdapter extends RecyclerView.Adapter<BaseCommonRateViewHolder> {

    private List<BaseRateWidgetModel> mDataList = new ArrayList<>();
    private Context mContext;
    private RateConfigModel mRateConfigModel;
    private ICellViewMessageCallback mCallback;
    private BaseCommonRateViewHolder viewHolder;
    /**
     * Passed only to the filter-and-rank holder.
     */
    private BaseCommonRateFragment mFragment;

    public CommonRateListAdapter(Context context, RateConfigModel model, BaseCommonRateFragment fragment) {
        mContext = context;
        mRateConfigModel = model;
        mFragment = fragment;
    }

    /**
     * Appends and refreshes the whole list. A null argument makes addAll throw.
     */
    public void addData(List<BaseRateWidgetModel> data) {
        mDataList.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Scans in list order and returns the first filter model. For example, with models of modelId
     * 1, 2 and 4 it returns the one at index 1, and it returns null when there is none.
     */
    public FilterAndRankWidgetModel getFilterData() {
        if (mDataList == null) {
            return null;
        }

        for (BaseRateWidgetModel model : mDataList) {
            if (model instanceof FilterAndRankWidgetModel) {
                return (FilterAndRankWidgetModel) model;
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isNotEmpty(mDataList) ? mDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList == null) {
            return -1;
        }

        // The model's modelId is returned as the view type, so a model with modelId 4 is later
        // built by RateCellViewHolder.
        BaseRateWidgetModel model = mDataList.get(position);
        return model.modelId;
    }

    @Override
    public BaseCommonRateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent each time, so holders inflate with the
        // RecyclerView's own context rather than the constructor's.
        mContext = parent.getContext();

        // Types map as follows: 1 score, 2 filter and rank (which also gets the fragment), 3 tag
        // tabs, 4 rating cell, 5 folded-rating entrance, 6 tips.
        switch (viewType) {
            case 1:
                viewHolder = RateScoreViewHolder.getInstance(parent, mContext);
                break;
            case 2:
                viewHolder = FilterAndRankViewHolder.getInstance(parent, mContext, mFragment);
                break;
            case 3:
                viewHolder = TagTabViewHolder.getInstance(parent, mContext);
                break;
            case 4:
                viewHolder = RateCellViewHolder.getInstance(parent, mContext);
                break;
            case 5:
                viewHolder = FoldedRateEntranceViewHolder.getInstance(parent, mContext);
                break;
            case 6:
                viewHolder = RateTipsViewHolder.getInstance(parent, mContext);
                break;
        }

        // A holder created before setCellMsgCallback keeps the callback that was current at its
        // creation.
        if(null != viewHolder) {
            viewHolder.setCallback(mCallback);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseCommonRateViewHolder holder, int position) {
        holder.bindData(position, mDataList.get(position));
    }

    public void setCellMsgCallback(ICellViewMessageCallback callback) {
        mCallback = callback;
    }

    /**
     * Replaces the contents and refreshes everything. A null argument makes addAll throw.
     */
    public void setData(List<BaseRateWidgetModel> data) {
        mDataList.clear();
        mDataList.addAll(data);
        this.notifyDataSetChanged();
    }
}
