/*
 * Renders one journey day's stops as numbered tag views, each showing the stop name, a 1-based
 * index and a dashed connector. Views are reused through a holder stored in the view's tag.
 * Tapping a stop records a click event and, when the stop carries jump info, opens it as a web
 * page.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

public class MapJourneyPoisAdapter extends BaseTagAdapter<JourneyCardDataModel.DayPlanCardsBean> {

    private JourneyCardDataModel.JourneyPlansBean mJourneyPlansBean;

    public MapJourneyPoisAdapter(Context context) {
        super(context);
    }

    /**
     * Reuses convertView and the holder stored in its tag when one is passed in; otherwise it
     * inflates a new item and tags it. It returns null when the item at this position is null, so
     * callers must cope with a missing view.
     */
    @Override
    public View getView(View convertView, int position, View parent) {
        MapJourneyPoiViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.map_journey_poi_item, null);
            holder = new MapJourneyPoiViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MapJourneyPoiViewHolder) view.getTag();
        }
        final JourneyCardDataModel.DayPlanCardsBean data = getItem(position);
        if (data != null) {
            holder.journeyCardPoiText.setText(data.poiName);
            // Numbers are 1-based: position 0 shows "1" and position 4 shows "5".
            holder.journeyCardPoiNum.setText(position + 1 + "");
            // Only the last stop hides its dashed line, so connectors run between stops but not
            // past the end; with 3 stops, positions 0 and 1 show the line and position 2 hides it.
            if (position == getData().size() - 1) {
                holder.dashLine.setVisibility(View.GONE);
            } else {
                holder.dashLine.setVisibility(View.VISIBLE);
            }
            // Stores the position under a separate tag key so the holder stored with
            // setTag(holder) is not overwritten.
            view.setTag(R.id.journey_card_poi_text, position);
            // A new listener replaces the old one on each bind, so a recycled view always acts on
            // the item it currently shows.
            view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    MapSpmHandler.uploadClickProps(v,"journey_card_poi_click",null, CommonMapUtils.generateSpm("journey_card_poi_click","1",-1));
                    if(data != null && data.jumpInfo != null){
                        JumpUtils.jumpbyH5Url(v.getContext(), data.jumpInfo);
                    }
                }
            });
            return view;
        } else {
            return null;
        }
    }

    public class MapJourneyPoiViewHolder {
        private TextView journeyCardPoiText;

        private TextView journeyCardPoiNum;

        private View dashLine;

        public MapJourneyPoiViewHolder(View view) {
            initViews(view);
        }

        /**
         * Looks up the three child views once per inflated item and keeps the dashed line view on
         * a software layer.
         */
        private void initViews(View view) {
            journeyCardPoiText = view.findViewById(R.id.journey_card_poi_text);
            journeyCardPoiNum = view.findViewById(R.id.journey_card_poi_num);
            dashLine = view.findViewById(R.id.journey_card_poi_dash_line);
            dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
    }
}
