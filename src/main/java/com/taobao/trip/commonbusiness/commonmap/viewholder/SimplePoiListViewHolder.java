/*
 * Binds one POI row in a hotel-area map list: a title with an optional rounded badge, the distance
 * from the hotel, phone and navigation actions, the opening time and the score, plus an exposure
 * tag. bindData sets the bean as the root view's tag and fills each text through the two helpers.
 * It also wires click listeners that read shared state from CommonMapConfig. The nested
 * RoundBackgroundSpan draws the badge, and one instance is created lazily per holder and reused.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonui.util.UIUtils;
import com.ut.mini.UTAnalytics;

import mivevan.android.context.StaticContext;

import java.util.HashMap;
import java.util.Map;

public class SimplePoiListViewHolder extends BasePoiListViewHolder {
    private PoiListViewBean.PoiListItemBean mPoiData;
    private TextView mTitleText;
    private TextView mDistanceText;
    private View divider;
    private TextView telTx;
    private TextView titleGoTx;
    private TextView openTimeTx;//营业时间
    private TextView ratingTx;//点评分数
    private TextView titleSeqTx;
    private View extraInfoContainer;

    /**
     * These affixes are joined to the value with no space. A score of 4.5 becomes "4.5分", and a
     * distance of 500m becomes "距酒店500m".
     */
    private static final String SCORE = "分";
    private static final String OPEN_TIME = "营业时间";
    private static final String FROM_HOTEL = "距酒店";
    private static final int TYPE_BACKGROUND_RADIUS_IN_DIP = 2;
    private static final int TYPE_BACKGROUND_COLOR = Color.parseColor("#ffb200");
    private static final int TYPE_TEXT_SIZE_IN_DIP = 12;
    /**
     * Created on the first badge bind and shared by every later bind of this holder.
     */
    RoundBackgroundSpan span;

    public SimplePoiListViewHolder(View view) {
        super(view);
        titleSeqTx = (TextView) view.findViewById(R.id.map_detail_poi_title_seq);
        mTitleText = (TextView) view.findViewById(R.id.map_simple_item_title_name);

        mDistanceText = (TextView) view.findViewById(R.id.map_detail_poi_title_distance);
        titleGoTx = (TextView) view.findViewById(R.id.map_detail_poi_title_go);
        telTx = (TextView) view.findViewById(R.id.map_detail_poi_phone);
        divider = view.findViewById(R.id.v_hotel_divider);
        openTimeTx = (TextView) view.findViewById(R.id.open_time);
        ratingTx = (TextView) view.findViewById(R.id.rating);
        extraInfoContainer = view.findViewById(R.id.extra_info_container);
    }

    private void trackExposure(int position, String poiType) {
        Map<String, String> params = new HashMap<String, String>(2);
        String spm = CommonMapUtils.generateSpm("hotel_poi_list", "list", position);
        params.put("spm", spm);
        params.put("poiType", poiType);
        // Unlike the normal list row, this row uses its position, as a string, for the exposure
        // id, and attaches the tag to the title view.
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(mTitleText, "poilist", String.valueOf(position), params);
    }


    private void setAffixedText(TextView textView, String prefix, String mainContent, String suffix) {
        // An empty or null main value hides the view. The prefix and suffix are each skipped when
        // empty, so callers pass null for whichever one is unused.
        if (TextUtils.isEmpty(mainContent)) {
            textView.setVisibility(View.GONE);
        } else {
            StringBuilder distanceText = new StringBuilder();
            if (!TextUtils.isEmpty(prefix)) {
                distanceText.append(prefix);
            }
            distanceText.append(mainContent);
            if (!TextUtils.isEmpty(suffix)) {
                distanceText.append(suffix);
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(distanceText.toString());
        }
    }

    /**
     * 设置标题的内容以及标题后的badge
     *
     * @param mainContent 标题的内容
     * @param badge       标题后，需要显示的badge信息
     * @param textView
     */
    private void setTitleWithBadge(String mainContent, String badge, TextView textView) {
        if (TextUtils.isEmpty(mainContent)) {
            textView.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(badge)) {
            textView.setText(mainContent);
            textView.setVisibility(View.VISIBLE);
        } else {
            // Radius, padding and text size depend only on constants and the display, so a span
            // made once serves every badge.
            if (span == null) { // 尺寸不变，复用Span对象，减少创建开销。
                int radius = UIUtils.dip2px(StaticContext.getContext(), TYPE_BACKGROUND_RADIUS_IN_DIP); //设置边框圆角的半径(dp)
                int padding = UIUtils.dip2px(StaticContext.getContext(), TYPE_BACKGROUND_RADIUS_IN_DIP); //设置外边框与内容的内边距(dp)
                int textSize = UIUtils.dip2px(StaticContext.getContext(), TYPE_TEXT_SIZE_IN_DIP); //设置内容字体大小(dp)
                span = new RoundBackgroundSpan(radius, padding, textSize);
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(mainContent);
            builder.append(" ");
            builder.append(badge);

            // The span covers only the badge, not the separating space. For title "West Lake" (9
            // chars) and badge "park", start is 9, the space sits at index 9, and the span runs
            // from 10 to 14.
            int start = mainContent.length();
            int last = start + 1 + badge.length();
            builder.setSpan(span, start + 1, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(builder);
        }
    }

    public void bindData(final PoiListViewBean.PoiListItemBean itemData, final int position) {
        if (itemData == null) {
            return;
        }
        rootView.setTag(itemData);
        mPoiData = itemData;
        // poiType is shown as the badge, so an empty type leaves a plain title.
        setTitleWithBadge(itemData.imageTitle, itemData.poiType, mTitleText);

        final String tel = itemData.tel;
        // The phone view and its divider appear together, and only when a number exists. The
        // number itself is not written into telTx here.
        if (TextUtils.isEmpty(tel)) {
            divider.setVisibility(View.GONE);
            telTx.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            telTx.setVisibility(View.VISIBLE);
        }
        titleGoTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemData != null) {
                    // Navigation needs the highlighted marker in CommonMapConfig as its start
                    // point. Without that marker the tap does nothing.
                    if (CommonMapConfig.getInstance().mHightMarker != null) {
                        LatLng start = CommonMapConfig.getInstance().mHightMarker.getLatLng();

                        LatLng end = null;
                        // If the latitude or longitude is missing or not a number, the error is
                        // printed and end stays null, but openMapApp is still called with it.
                        try {
                            end = new LatLng(Double.parseDouble(itemData.latitude), Double.parseDouble(itemData.longitude));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CommonMapUtils.openMapApp(v.getContext(), start, CommonMapConfig.getInstance().mHightMarker.getPoiTitle(), end, itemData.imageTitle);
                    }
                }
            }
        });
        telTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tel is a final local, so the listener dials the number of the item bound when
                // the listener was set.
                if (!TextUtils.isEmpty(tel)) {
                    CommonMapUtils.dial(v.getContext(), tel);
                }
            }
        });
        String distance = itemData.distance;// 距离
        setAffixedText(mDistanceText, FROM_HOTEL, distance, null);

        String openTime = itemData.openTime;//营业时间
        setAffixedText(openTimeTx, OPEN_TIME, openTime, null);

        String score = itemData.score;//点评分数
        setAffixedText(ratingTx, null, score, SCORE);

        // The container hides only when both the opening time and the score are empty. Distance
        // plays no part in this test.
        if (TextUtils.isEmpty(openTime) && TextUtils.isEmpty(score)) {
            extraInfoContainer.setVisibility(View.GONE);
        } else {
            extraInfoContainer.setVisibility(View.VISIBLE);
        }
        trackExposure(position, itemData.poiType);
    }

    /**
     * Draws its characters as a badge. getSize reserves the text width plus padding on both sides,
     * and draw fills a TYPE_BACKGROUND_COLOR rounded rectangle of that width and paints the text
     * in white on top.
     */
    private static class RoundBackgroundSpan extends ReplacementSpan {
        int radius;//圆角半径(px)
        int padding;//内边距(px)
        int textSize;//内容字体大小(px)

        public RoundBackgroundSpan(int radius, int padding, int textSize) {
            this.radius = radius;
            this.padding = padding;
            this.textSize = textSize;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // The paint arrives at the host text's size. The badge text is measured and drawn at
            // its own size instead.
            int defaultFontSize = (int) paint.getTextSize();
            paint.setTextSize(textSize);
            int textWidth = Math.round(paint.measureText(text, start, end));

            // gap is half the size difference; it shrinks the box at the top and bottom and lifts
            // the baseline. A 42 px host and a 36 px badge give a gap of 3, so the box spans top+3
            // to bottom-3 and the text sits 3 px above the baseline.
            int gap = (defaultFontSize - textSize) / 2;
            //画圆角背景
            RectF imageTitle = new RectF(x, top + gap, x + textWidth + padding * 2, bottom - gap);
            paint.setColor(TYPE_BACKGROUND_COLOR);
            canvas.drawRoundRect(imageTitle, radius, radius, paint);
            //画text文字
            paint.setColor(Color.WHITE);
            canvas.drawText(text, start, end, x + padding, y - gap, paint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The text size is set here just as in draw, so the reserved width matches the drawn
            // box. fm is left untouched, so the line height follows the host text.
            paint.setTextSize(textSize);
            return Math.round(paint.measureText(text, start, end)) + padding * 2;
        }
    }
}
