/*
 * Displays one topic row, with an icon when the topic has an image URL and always with the topic
 * name. Instances come from getInstance, and the constructor finds the two child views. Each
 * bindData call refreshes the views and replaces the row's click listener. That listener captures
 * the bound topic and type, and passes the topic name plus a 1 or 0 flag to OnTopicSelectListener.
 */
package com.taobao.trip.commonbusiness.commonpublisher.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTopicSelectListener;
import com.taobao.trip.commonui.OnSingleClickListener;

public class TopicViewHolder extends RecyclerView.ViewHolder {
    public View mView;

    private OnTopicSelectListener mTopicSelectListener;

    private ZenvelixImageView mFivTopicIcon;

    private TextView mTvTopic;

    private TopicViewHolder(View itemView, OnTopicSelectListener listener) {
        super(itemView);
        mView = itemView;
        mTopicSelectListener = listener;
        initViews(mView);
    }

    private void initViews(View view) {
        mFivTopicIcon = view.findViewById(R.id.fiv_topic_icon);
        mTvTopic = view.findViewById(R.id.tv_topic);
    }

    public static TopicViewHolder getInstance(ViewGroup parent, OnTopicSelectListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commonbiz_publisher_topic_item, parent, false);
        return new TopicViewHolder(view, listener);
    }

    /**
     * data must not be null, because its getters are called straight away. The type decides the
     * flag: type 1 reports 1, and any other value, such as 0 or 2, reports 0.
     */
    public void bindData(final PublisherDataBean.ComponentsBean.TopicModel data, final int type) {
        // An empty or null URL sets the icon to GONE, so a reused row does not keep the previous
        // topic's image.
        if (!TextUtils.isEmpty(data.getImgUrl())) {
            mFivTopicIcon.setVisibility(View.VISIBLE);
            mFivTopicIcon.setImageUrl(data.getImgUrl());
        } else {
            mFivTopicIcon.setVisibility(View.GONE);
        }
        mTvTopic.setText(data.getName());
        // A fresh listener is attached on each bind. A tap therefore reports the name and type
        // from the most recent bindData call.
        mView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (type == 1) {
                    if (null != mTopicSelectListener) {
                        mTopicSelectListener.onTopicSelect(data.getName(), 1);
                    }
                } else {
                    if (null != mTopicSelectListener) {
                        mTopicSelectListener.onTopicSelect(data.getName(), 0);
                    }
                }
            }
        });
    }
}
