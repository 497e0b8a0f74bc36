/*
 * Renders one travel-type tag whose inflated root view is itself the TextView. bindData sets the
 * tag text and picks the selected or normal text color and background from stateRes, based on the
 * tag's state. Taps pass the TextView and the index from the last bind to
 * OnTravelTypeSelectListener. The listener is read at tap time, so it can be set before or after
 * binding, and taps do nothing until it is set. Nothing in this class reads or writes
 * selectedTags.
 */
package com.taobao.trip.commonbusiness.commonpublisher.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean.ComponentsBean.PropertiesBean.TagModel;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTravelTypeSelectListener;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class TravelTypeViewHolder extends RecyclerView.ViewHolder {
    public View mView;

    /**
     * Package-private, and null until setTravelTypeSelectListener is called.
     */
    OnTravelTypeSelectListener travelTypeSelectListener;

    private TextView mTvTravelType;

    /**
     * Row 0 is the selected style and row 1 the normal style. Each row holds a parsed color int at
     * index 0 and a drawable resource id at index 1.
     */
    private int[][] stateRes = new int[][]{
            new int[]{Color.parseColor("#333333"), R.drawable.commonbiz_publisher_tags_bg_select},
            new int[]{Color.parseColor("#666666"), R.drawable.commonbiz_publisher_tags_bg_normal}
    };

    public List<PublisherPostBean.TagBean> selectedTags = new ArrayList<>();

    private TravelTypeViewHolder(View itemView) {
        super(itemView);
        mView = itemView;
        initViews(mView);
    }

    private void initViews(View view) {
        // Casts mView rather than the parameter, which is the same object here. This cast throws
        // ClassCastException if the layout root is not a TextView.
        mTvTravelType = (TextView) mView;
    }

    public static TravelTypeViewHolder getInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commonbiz_publisher_travel_type_item, parent, false);
        return new TravelTypeViewHolder(view);
    }

    public void bindData(final PublisherDataBean.ComponentsBean.PropertiesBean.TagModel data, final int index) {
        mTvTravelType.setText(data.getText());
        // Only STATE_SELECTED gets the selected style; any other state is drawn as normal.
        if (data.getState() == TagModel.STATE_SELECTED) {
            // 选中的
            mTvTravelType.setTextColor(stateRes[0][0]);
            mTvTravelType.setBackgroundResource(stateRes[0][1]);
        } else {
            mTvTravelType.setTextColor(stateRes[1][0]);
            mTvTravelType.setBackgroundResource(stateRes[1][1]);
        }

        // index is captured at bind time. If items shift without a rebind, taps keep reporting the
        // old index.
        mTvTravelType.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (travelTypeSelectListener != null) {
                    travelTypeSelectListener.onTravelTypeSelect(mTvTravelType, index);
                }
            }
        });
    }

    /**
     * Can be called at any time. Setting null turns tap forwarding off.
     */
    public void setTravelTypeSelectListener(OnTravelTypeSelectListener travelTypeSelectListener) {
        this.travelTypeSelectListener = travelTypeSelectListener;
    }
}
