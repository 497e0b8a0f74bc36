/*
 * Builds one tappable cross-sale tile. The three-argument constructor inflates the item layout,
 * fills its image, title, subtitle and recommend reason from the item, and binds exposure
 * tracking. The boolean constructor inflates only the "more" layout, and only when asked. Taps on
 * a filled tile hand the stored item to the listener given at construction, and both values are
 * read at tap time.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.ITrackDataConverter;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.RealTrackUtils;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.TrackData;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad.callback.CrossSaleCardItemClickListener;

import java.util.HashMap;
import java.util.Map;

public class CrossSaleCardItemView extends RelativeLayout {
    /**
     * Gets the tapped item; when null, a tap on the tile does nothing.
     */
    private CrossSaleCardItemClickListener mCallback;
    private CrossMarketingCardItem mCrossMarketingCardItem;
    private ZenvelixImageView mCrosssaleImageview;
    private TextView mCrosssaleCardTtileTextview;
    private TextView mCrosssaleCardSubTileTextview;
    /**
     * Passed to RealTrackUtils; only the single-argument and three-argument constructors set it.
     */
    private Context mContext;

    private TextView mRecommendReason;

    /**
     * The "more" layout is added as children of this view with no click handling, so the caller
     * wires the tap.
     */
    private void inflateMoreView(Context context){
        LayoutInflater.from(context).inflate(R.layout.cross_sale_crad_item_more_view, this);
    }

    /**
     * Real-time exposure tracking is bound only when trackArgs parses to a map whose "trackShow"
     * is exactly the string "1". A null or failed parse skips tracking. Only uvTrackName and
     * trackArgs are copied into the TrackData.
     */
    private void bindRealTrack() {
        if (mCrossMarketingCardItem == null) {
            return;
        }
        Map<String, String> extraMap;
        try {
            // fastjson parses into a raw HashMap, so values keep their JSON types; {"trackShow":1}
            // yields an Integer, "1".equals fails and no tracking is bound.
            extraMap = JSON.parseObject(mCrossMarketingCardItem.trackArgs, HashMap.class);
        } catch (Exception e) {
            return;
        }
        if (extraMap == null) {
            return;
        }
        if (extraMap.containsKey("trackShow") && "1".equals(extraMap.get("trackShow"))) {
            // The converter is built and called once here, so the TrackData holds the item's
            // values at construction time.
            ITrackDataConverter<CrossMarketingCardItem> converter = new ITrackDataConverter<CrossMarketingCardItem>() {
                @Override
                public TrackData converter(CrossMarketingCardItem crossMarketingCardItem) {
                    TrackData trackData = new TrackData();
                    trackData.uvTrackName = crossMarketingCardItem.uvTrackName;
                    trackData.trackArgs = crossMarketingCardItem.trackArgs;
                    return trackData;
                }
            };
            RealTrackUtils.bindRealTrack(mContext, this, converter.converter(mCrossMarketingCardItem));
        }
    }

    private void initView(Context context) {
        // Inflating with this as root makes the layout's views children of this view, which is
        // what lets the findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.cross_sale_crad_item_view, this);
        mCrosssaleImageview = (ZenvelixImageView) findViewById(R.id.cross_sale_card_image);
        mCrosssaleCardTtileTextview = (TextView) findViewById(R.id.cross_sale_card_title);
        mCrosssaleCardSubTileTextview = (TextView) findViewById(R.id.cross_sale_card_sub_title);
        mRecommendReason = (TextView) findViewById(R.id.recommend_reason);

        // The listener reads mCallback and mCrossMarketingCardItem when tapped, so the constructor
        // must assign both before a tap can happen.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onItemClick(mCrossMarketingCardItem);
                }
            }
        });
    }

    private void setData(Context context) {
        // With a null item the inflated layout keeps its default content.
        if (mCrossMarketingCardItem != null) {
            mCrosssaleImageview.setImageUrl(mCrossMarketingCardItem.picUrl);
            mCrosssaleCardTtileTextview.setText(mCrossMarketingCardItem.title);
            mCrosssaleCardSubTileTextview.setText(mCrossMarketingCardItem.subTitle);
            if (TextUtils.isEmpty(mCrossMarketingCardItem.recommendReason)) {
                // INVISIBLE keeps the reason's space in the layout, unlike GONE; the view is never
                // made visible again here.
                mRecommendReason.setVisibility(INVISIBLE);
            } else {
                mRecommendReason.setText(mCrossMarketingCardItem.recommendReason);
            }

        }
    }

    public CrossSaleCardItemView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Order matters: initView must run before setData, which writes into the views it finds, and
     * bindRealTrack attaches to the finished view.
     */
    public CrossSaleCardItemView(Context context, CrossMarketingCardItem crossMarketingCardItem, CrossSaleCardItemClickListener callback) {
        super(context);
        mCrossMarketingCardItem = crossMarketingCardItem;
        mCallback = callback;
        mContext = context;
        initView(context);
        setData(context);
        bindRealTrack();
    }


    public CrossSaleCardItemView(Context context, boolean isMore) {
        super(context);
        // With isMore false nothing is inflated and the view stays empty.
        if (isMore) {
            inflateMoreView(context);
        }

    }
}
