/*
 * A single-select list of travel-type tags. Each bind installs a click listener on the holder.
 * Selecting a tag styles the tapped view, records the tag as the only entry in selectedTags, sets
 * every other model to STATE_NORMAL, and rebinds all rows so their looks follow. Tapping the
 * selected tag again clears it, so selectedTags ends up holding zero or one tag.
 */
package com.taobao.trip.commonbusiness.commonpublisher.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean.ComponentsBean.PropertiesBean.TagModel;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTravelTypeSelectListener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.viewholder.TravelTypeViewHolder;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TravelTypeViewAdapter extends RecyclerView.Adapter<TravelTypeViewHolder> {

    private List<PublisherDataBean.ComponentsBean.PropertiesBean.TagModel> mDataList = new ArrayList<>();
    private Map<String,String> mSpmBizParam;

    /**
     * Same layout as in the tag cloud: row 0 is the selected style and row 1 the normal style,
     * with column 0 a color and column 1 a drawable resource.
     */
    private int[][] stateRes = {
            {Color.parseColor("#333333"), R.drawable.commonbiz_publisher_tags_bg_select},
            {Color.parseColor("#666666"), R.drawable.commonbiz_publisher_tags_bg_normal}
    };

    /**
     * This adapter's click path leaves it with at most one tag. setData doesn't touch it.
     */
    public List<PublisherDataBean.ComponentsBean.PropertiesBean.TagModel> selectedTags = new ArrayList<>();

    public TravelTypeViewAdapter(Map<String, String> spmBizParam) {
        this.mSpmBizParam = spmBizParam;
    }

    /**
     * The models are copied by reference, so the selection states the clicks write are visible to
     * the caller's own objects.
     */
    public void setData(List<PublisherDataBean.ComponentsBean.PropertiesBean.TagModel> data) {
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TravelTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TravelTypeViewHolder.getInstance(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TravelTypeViewHolder holder, final int position) {
        final PublisherDataBean.ComponentsBean.PropertiesBean.TagModel data = mDataList.get(position);
        // The listener captures this position's model; pos comes from the holder and is what
        // deselectOthers uses to spare the tapped row.
        holder.setTravelTypeSelectListener(new OnTravelTypeSelectListener() {
            @Override
            public void onTravelTypeSelect(TextView view, int pos) {
                UniApi.getUserTracker().uploadClickProps(view, "travel_type", mSpmBizParam
                        , ZenvelixPublisherActivity.sSpmAB + ".travel_type.d0");
                int states = data.getState();
                if (states == TagModel.STATE_SELECTED) {
                    view.setTextColor(stateRes[1][0]);
                    view.setBackgroundResource(stateRes[1][1]);
                    data.setState(TagModel.STATE_NORMAL);
                    try{
                        selectedTags.clear();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // The tapped view is restyled right away; deselectOthers then rebinds every
                    // row from the updated model states.
                    view.setTextColor(stateRes[0][0]);
                    view.setBackgroundResource(stateRes[0][1]);
                    data.setState(TagModel.STATE_SELECTED);
                    selectedTags.clear();
                    selectedTags.add(data);
                    deselectOthers(pos);
                }
            }
        });
        holder.bindData(mDataList.get(position), position);
    }

    /**
     * Sets STATE_NORMAL on every row except pos, then rebinds the whole list.
     */
    private void deselectOthers(int pos) {
        // The row at pos keeps its STATE_SELECTED; every other row goes to normal, even rows that
        // were already normal.
        for(int index = 0; index< mDataList.size();index++){
            PublisherDataBean.ComponentsBean.PropertiesBean.TagModel data = mDataList.get(index);
            if(index != pos) {
                data.setState(TagModel.STATE_NORMAL);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
