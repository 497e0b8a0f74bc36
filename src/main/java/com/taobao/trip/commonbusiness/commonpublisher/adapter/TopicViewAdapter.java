/*
 * Lists topic models and always adds one more row at the end named "更多". setData copies the given
 * topics and then appends that model. onBindViewHolder marks only the last row as TYPE_MORE, so
 * the view holder can treat it differently through the shared select listener.
 */
package com.taobao.trip.commonbusiness.commonpublisher.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTopicSelectListener;
import com.taobao.trip.commonbusiness.commonpublisher.viewholder.TopicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TopicViewAdapter extends RecyclerView.Adapter<TopicViewHolder> {

    public static final int TYPE_MORE = 0x01;
    public static final int TYPE_NORMAL = 0x00;

    private OnTopicSelectListener topicSelectListener;

    private List<PublisherDataBean.ComponentsBean.TopicModel> mDataList = new ArrayList<>();

    /**
     * The row count is data.size() + 1; for example, 3 topics give 4 rows, and an empty list still
     * gives the single "更多" row. Before any setData call the adapter has no rows.
     */
    public void setData(List<PublisherDataBean.ComponentsBean.TopicModel> data) {
        mDataList.clear();
        mDataList.addAll(data);
        PublisherDataBean.ComponentsBean.TopicModel model = new PublisherDataBean.ComponentsBean.TopicModel();
        model.setName("更多");
        mDataList.add(model);
        notifyDataSetChanged();
    }

    public void setTopicSelectListener(OnTopicSelectListener topicSelectListener) {
        this.topicSelectListener = topicSelectListener;
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one holder type; the normal and more rows differ only in the type passed to
        // bindData.
        return TopicViewHolder.getInstance(parent, topicSelectListener);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        // With 4 rows, positions 0–2 are bound as TYPE_NORMAL and position 3 as TYPE_MORE.
        if (position < mDataList.size() - 1) {
            holder.bindData(mDataList.get(position), TYPE_NORMAL);
        } else {
            holder.bindData(mDataList.get(position), TYPE_MORE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
