/*
 * Shows the available journey plans as selectable chips and keeps the chosen index on a shared
 * journey card model. Call setCardDataModel first: it supplies the model, and the model's plans
 * become this adapter's data. The model's selectedTypeIndex decides which chip gets the yellow
 * rounded background; every other chip is white. A tap writes the tapped position into that model,
 * rebinds the same list so the highlight moves, and passes the new index to the listener.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.context.StaticContext;

public class MapJourneyTypeAdapter extends BaseTagAdapter<JourneyCardDataModel.JourneyPlansBean> {

    /**
     * Shared model that holds the plan list; this adapter both reads and writes its
     * selectedTypeIndex.
     */
    private JourneyCardDataModel mJourneyCardDataModel;

    private PoiInfoCardBiz.JourneyCardChangeListener mListener;


    public MapJourneyTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, final int position, View parent) {
        MapJourneyTypeViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.map_journey_type_item, null);
            holder = new MapJourneyTypeViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MapJourneyTypeViewHolder) view.getTag();
        }
        // The item must be non-null here, because its title is read without a check.
        JourneyCardDataModel.JourneyPlansBean data = getItem(position);
        holder.journeyCardTypeText.setText(data.title);
        // The position is stored on the view itself, so the click handler reads the index of the
        // view that was actually tapped.
        view.setTag(R.id.journey_card_type_text, position);
        // A fresh rounded drawable is built on each bind. If selectedTypeIndex is 2, only position
        // 2 gets the yellow fill and every other position is filled white.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8.0f);
        if(mJourneyCardDataModel != null && mJourneyCardDataModel.selectedTypeIndex == position){
            gradientDrawable.setColor(Color.parseColor("#FFC900"));
        }else{
            gradientDrawable.setColor(StaticContext.getContext().getResources().getColor(android.R.color.white));
        }
        holder.journeyCardTypeText.setBackgroundDrawable(gradientDrawable);
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MapSpmHandler.uploadClickProps(v,"journey_card_change_plan",null, CommonMapUtils.generateSpm("journey_card_change_plan","1",-1));
                // Tapping the second chip reads tag 1 and stores 1 as the selected index. This
                // step relies on setCardDataModel having supplied a model.
                int index = (int) v.getTag(R.id.journey_card_type_text);
                mJourneyCardDataModel.selectedTypeIndex = index;
                // Rebinding the unchanged list redraws every chip, so the old highlight clears and
                // the new one appears.
                setDatas(getData());
                if(mListener != null){
                    mListener.onTypeChange(mJourneyCardDataModel.selectedTypeIndex);
                }
            }
        });

        return view;
    }

    /**
     * The listener is always replaced. A null model is ignored, so the previous model and chips
     * stay in place.
     */
    public void setCardDataModel(JourneyCardDataModel journeyCardDataModel, PoiInfoCardBiz.JourneyCardChangeListener listener){
        mListener = listener;
        if(journeyCardDataModel != null){
            mJourneyCardDataModel = journeyCardDataModel;
            setDatas(journeyCardDataModel.journeyPlans);
        }
    }

    public class MapJourneyTypeViewHolder {
        private TextView journeyCardTypeText;

        public MapJourneyTypeViewHolder(View view) {
            initViews(view);
        }

        private void initViews(View view) {
            journeyCardTypeText = view.findViewById(R.id.journey_card_type_text);
        }
    }
}
