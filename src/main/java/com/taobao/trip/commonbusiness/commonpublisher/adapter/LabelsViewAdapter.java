/*
 * Shows each TagModel as a tappable TextView inside a tag layout. A tap logs the click, flips the
 * model between selected and normal, and restyles the view right away. getSelectedTags later scans
 * the data for selected models. Because the state is stored on the models, a re-inflated or
 * recycled view shows the right look from data.getState().
 */
package com.taobao.trip.commonbusiness.commonpublisher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean.ComponentsBean.PropertiesBean.TagModel;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Multi-select tag cloud. The selection lives in each TagModel's state: STATE_SELECTED or
 * STATE_NORMAL.
 */
public class LabelsViewAdapter extends BaseTagAdapter<PublisherDataBean.ComponentsBean.PropertiesBean.TagModel> {


    private Context mContext;

    private Map<String,String> mBizParam;

    /**
     * Row 0 holds the selected style and row 1 the normal style; column 0 is a text color and
     * column 1 a background drawable resource.
     */
    private int[][] stateRes = {
            {Color.parseColor("#333333"), R.drawable.commonbiz_publisher_tags_bg_select},
            {Color.parseColor("#666666"), R.drawable.commonbiz_publisher_tags_bg_normal}
    };

    public List<PublisherDataBean.ComponentsBean.PropertiesBean.TagModel> selectedTags = new ArrayList<>();

    public LabelsViewAdapter(Context context, Map<String, String> map) {
        super(context);
        this.mContext = context;
        this.mBizParam = map;
    }

    /**
     * Builds a snapshot from the models' current states, in data order. The same list object is
     * cleared and refilled on each call.
     */
    public List<PublisherDataBean.ComponentsBean.PropertiesBean.TagModel> getSelectedTags() {
        List<PublisherDataBean.ComponentsBean.PropertiesBean.TagModel> data = getData();
        if (selectedTags != null) {
            selectedTags.clear();
        } else {
            selectedTags = new ArrayList<>();
        }
        for (PublisherDataBean.ComponentsBean.PropertiesBean.TagModel model : data) {
            if (model.getState() == TagModel.STATE_SELECTED) {
                selectedTags.add(model);
            }
        }
        return selectedTags;
    }

    @Override
    public View getView(View convertView, int position, View parent) {
        LabelViewHolder holder;
        // The inflated layout root is cast straight to TextView, so the layout must have a
        // TextView at its root; recycled views get their holder back from the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.commonbiz_publisher_tag_item, null);
            holder = new LabelViewHolder();
            holder.mTvInfo = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (LabelViewHolder) convertView.getTag();
        }
        final PublisherDataBean.ComponentsBean.PropertiesBean.TagModel data = getItem(position);
        holder.mTvInfo.setText(data.getText());
        applyState(holder.mTvInfo, data.getState());

        final LabelViewHolder finalHolder = holder;

        // A new listener is set on each getView call, so a recycled view always toggles the model
        // of its current position.
        holder.mTvInfo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "impression", mBizParam
                        , ZenvelixPublisherActivity.sSpmAB + ".impression.d0");
                int states = data.getState();
                // Any state other than STATE_SELECTED counts as unselected here, so a tap moves it
                // to STATE_SELECTED.
                if (states == TagModel.STATE_SELECTED) {
                    applyState(finalHolder.mTvInfo, TagModel.STATE_NORMAL);
                    data.setState(TagModel.STATE_NORMAL);
                } else {
                    applyState(finalHolder.mTvInfo, TagModel.STATE_SELECTED);
                    data.setState(TagModel.STATE_SELECTED);
                }
            }
        });

        return convertView;
    }

    /**
     * STATE_SELECTED gets the selected look, any other state the normal look.
     */
    private void applyState(TextView textView, int state) {
        int row = state == TagModel.STATE_SELECTED ? 0 : 1;
        textView.setTextColor(stateRes[row][0]);
        textView.setBackgroundResource(stateRes[row][1]);
    }

    private class LabelViewHolder {
        TextView mTvInfo;
    }
}
