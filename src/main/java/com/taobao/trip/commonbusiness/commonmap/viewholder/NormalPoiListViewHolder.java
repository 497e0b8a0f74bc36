/*
 * Binds one POI row in a map list: a title with booking and pass-card icons, a score, up to three
 * tag texts or a city description, a comment count, a distance, a tap that reports and jumps, and
 * an exposure tag. bindData drives all of it. It first calls bindTitleAndTags, which works out the
 * title's maximum width once and caches it in the item bean, so later binds of the same bean reuse
 * that width. The Context comes from the item view and serves the string and dp lookups.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class NormalPoiListViewHolder extends BasePoiListViewHolder {

    /**
     * Tag flags arrive as strings. Only the exact text "true" turns a tag on, so null or any other
     * value hides it.
     */
    private static final String TRUE = "true";

    private TextView mPoiName;
    private TextView mPoiScores;
    private TextView mPoiPrice;
    private TextView mPoiDescInfo;
    private TextView mPoiDistance;
    private ImageView mOrdCapacity;
    private ImageView mPasscardDiscount;
    private RelativeLayout mPoiItemContainer;
    private Context mContext;

    public NormalPoiListViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mPoiName = (TextView) itemView.findViewById(R.id.spoi_poi_name);
        mOrdCapacity = (ImageView) itemView.findViewById(R.id.order_capacity);
        mPasscardDiscount = (ImageView) itemView.findViewById(R.id.zenvelix_passcard_info);
        mPoiScores = (TextView) itemView.findViewById(R.id.poi_scores);
        mPoiPrice = (TextView) itemView.findViewById(R.id.poi_prices);
        mPoiDescInfo = (TextView) itemView.findViewById(R.id.poi_desc_info);
        mPoiDistance = (TextView) itemView.findViewById(R.id.spoi_map_distance);
        mPoiItemContainer = (RelativeLayout) itemView.findViewById(R.id.ll_poi_item_container);
    }

    /**
     * Registers the row container with the UTAnalytics default tracker under "poilist". The key is
     * the spoi id from CommonMapConfig, not anything from this item, and the spm is built from the
     * row position.
     */
    private void trackExposure(int position, String poiType) {
        Map<String, String> params = new HashMap<String, String>(2);
        String poiId = CommonMapConfig.getInstance().mSpoiId;
        String spm = CommonMapUtils.generateSpm("poilist", "list", position);
        params.put("spm", spm);
        params.put("poiId", poiId);
        params.put("poiType", poiType);
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(mPoiItemContainer, "poilist", poiId, params);
    }

    private void bindTitleAndTags(final PoiListViewBean.PoiListItemBean itemData) {

        // The width budget is the screen width minus 24 dp on each side. While no width is cached
        // yet, each visible tag icon subtracts its own width. For example, with 1 dp = 3 px on a
        // 1080 px screen the budget is 1080 - 144 = 936, and with both tags shown it becomes 936 -
        // 72 - 171 = 693.
        final int maxWidth = ScreenUtils.getScreenW(mContext) - ScreenUtils.dpToPx(mContext, 24f) * 2;
        int reMaxWidth = maxWidth;
        if (null != itemData.poiTagInfo) {
            if (TRUE.equals(itemData.poiTagInfo.canBook)) {
                mOrdCapacity.setVisibility(View.VISIBLE);
                if (itemData.poiTitleWidth == 0) {
                    reMaxWidth -= ScreenUtils.dpToPx(mContext, 24f);
                }
            } else {
                mOrdCapacity.setVisibility(View.GONE);
            }
            if (TRUE.equals(itemData.poiTagInfo.hasPassCardDis)) {
                mPasscardDiscount.setVisibility(View.VISIBLE);
                if (itemData.poiTitleWidth == 0) {
                    reMaxWidth -= ScreenUtils.dpToPx(mContext, 57f);
                }
            } else {
                mPasscardDiscount.setVisibility(View.GONE);
            }
        } else {
            mOrdCapacity.setVisibility(View.GONE);
            mPasscardDiscount.setVisibility(View.GONE);
        }

        // A non-zero poiTitleWidth is a cached result and wins, so a later change in tag
        // visibility on the same bean leaves the title width as it was. Zero means the width has
        // not been computed yet, and the fresh value is stored back into the bean.
        if (itemData.poiTitleWidth != 0) {
            mPoiName.setMaxWidth(itemData.poiTitleWidth);
        } else {
            itemData.poiTitleWidth = reMaxWidth;
            mPoiName.setMaxWidth(reMaxWidth);
        }
        mPoiName.setText(itemData.imageTitle);

    }

    public void bindData(final PoiListViewBean.PoiListItemBean itemData, final int position) {
        if (itemData == null) {
            return;
        }
        bindTitleAndTags(itemData);
        if (!TextUtils.isEmpty(itemData.score)) {
            mPoiScores.setText(new StringBuilder(itemData.score).append(mContext.getString(R.string.commonbiz_poi_score_text)));
            mPoiScores.setVisibility(View.VISIBLE);
        } else {
            mPoiScores.setVisibility(View.GONE);
        }

        if (CollectionUtils.isNotEmpty(itemData.tagInfoList)) {
            mPoiDescInfo.setVisibility(View.VISIBLE);
            mPoiDescInfo.setText("");
            StringBuilder stringBuilder = new StringBuilder();
            // Only the first three entries are read, empty texts are skipped, and each kept text
            // gets a trailing space. For texts A, empty, B, C the result is "A B ", because C sits
            // at index 3.
            for (int i = 0; i < itemData.tagInfoList.size() && i < 3; i++) {
                if (!TextUtils.isEmpty(itemData.tagInfoList.get(i).text)) {
                    stringBuilder.append(itemData.tagInfoList.get(i).text);
                    stringBuilder.append(" ");
                }
            }
            mPoiDescInfo.setText(stringBuilder);
        } else if ("city".equals(itemData.destType)) { //城市品类，显示描述
            mPoiDescInfo.setVisibility(View.VISIBLE);
            mPoiDescInfo.setText(itemData.desc);
        } else {
            mPoiDescInfo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemData.commentCounts)) {
            // The view named for price shows the comment count string.
            mPoiPrice.setVisibility(View.VISIBLE);
            mPoiPrice.setText(itemData.commentCounts);
        } else {
            mPoiPrice.setVisibility(View.GONE);
        }
        mPoiDistance.setText(itemData.distance);

        mPoiItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without jumpInfo the tap does nothing, not even the click report. The listener
                // captures position, so the spm matches the row that was bound.
                if (itemData.jumpInfo != null) {
                    String spm = CommonMapUtils.generateSpm("map_poi_list_item", "list", position);
                    MapSpmHandler.uploadClickProps(view, "map_poi_list_item", null, spm);
                    JumpUtils.jumpWithTripJumpInfo(mContext, itemData.jumpInfo);

                }
            }
        });
        trackExposure(position, itemData.poiType);
    }


}
