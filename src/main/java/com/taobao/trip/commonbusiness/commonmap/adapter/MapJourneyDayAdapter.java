/*
 * Tag adapter for the days of one journey plan. Each tag shows the day's title, and the tag whose
 * position equals the plan's selectedDaysIndex gets a yellow rounded background and a visible
 * arrow; the others are grey with a hidden arrow. A tap writes the tapped position back into the
 * plan bean, resets the same list to redraw the highlight and reports the index to the listener.
 * setDaysData must run before any tap, because the tap handler writes into mJourneyPlansBean.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

public class MapJourneyDayAdapter  extends BaseTagAdapter <JourneyCardDataModel.DayPlanDetailsBean> {

    private JourneyCardDataModel.JourneyPlansBean mJourneyPlansBean;
    private PoiInfoCardBiz.JourneyCardChangeListener listener;

    public MapJourneyDayAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(View convertView, int position, View parent) {
        // A recycled view reuses the holder stored in its tag, so only new views are inflated and
        // looked up.
        MapJourneyDayViewHolder holder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.map_journey_day_item, null);
            holder = new MapJourneyDayViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (MapJourneyDayViewHolder) convertView.getTag();
        }

        JourneyCardDataModel.DayPlanDetailsBean daysInfoViewDataBean = getItem(position);
        holder.journeyCardDayText.setText(daysInfoViewDataBean.title);

        // The position is stored under a resource-id key beside the holder tag, so the tap handler
        // reads the position this view was last bound to.
        convertView.setTag(R.id.journey_card_day_text, position);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes the radius in pixels, so 8 is not scaled for screen density.
        gradientDrawable.setCornerRadius(8);
        if(mJourneyPlansBean!=null && mJourneyPlansBean.selectedDaysIndex==position){
            gradientDrawable.setColor(Color.parseColor("#FFC900"));
            holder.journeyCardDayArrow.setVisibility(View.VISIBLE);
        }else {
            gradientDrawable.setColor(Color.parseColor("#F8F8F8"));
            holder.journeyCardDayArrow.setVisibility(View.INVISIBLE);
        }
        holder.journeyCardDayText.setBackgroundDrawable(gradientDrawable);

        convertView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MapSpmHandler.uploadClickProps(v, "journey_card_change_plan", null,
                    CommonMapUtils.generateSpm("journey_card_change_plan", "1", -1));
                // The selection is saved in the shared plan bean, where JourneyCardAdapter's
                // refreshPois reads selectedDaysIndex.
                mJourneyPlansBean.selectedDaysIndex = (int) v.getTag(R.id.journey_card_day_text);
                // Setting the same list again redraws every tag, which moves the highlight and
                // arrow to the new day.
                MapJourneyDayAdapter.this.setDatas(getData());
                if (listener != null) {
                    listener.onTypeChange(mJourneyPlansBean.selectedDaysIndex);
                }
            }
        });
        return convertView;
    }

    /**
     * 设置旅行方案中某一个方案的天数计划
     * @param selectedPlansBean 旅行方案
     * @param journeyCardChangeListener 旅行方案卡片中的天数切换回调
     */
    public void setDaysData(JourneyCardDataModel.JourneyPlansBean selectedPlansBean, PoiInfoCardBiz.JourneyCardChangeListener journeyCardChangeListener) {
        mJourneyPlansBean = selectedPlansBean;
        this.listener = journeyCardChangeListener;
        // The plan must be non-null, because its dayPlanDetails list becomes this adapter's data.
        super.setDatas(mJourneyPlansBean.dayPlanDetails);
    }

    /**
     * 方案天数数据holder
     */
    public class MapJourneyDayViewHolder{
        private TextView journeyCardDayText;
        private ImageView journeyCardDayArrow;

        public MapJourneyDayViewHolder(View itemView){
            initViews(itemView);
        }

        private void initViews(View itemView) {
            journeyCardDayText = itemView.findViewById(R.id.journey_card_day_text);
            journeyCardDayArrow = itemView.findViewById(R.id.journey_card_day_iv);
        }
    }
}
