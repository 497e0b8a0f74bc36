/*
 * Shows one product card from NormalItemData. The constructor looks up every view once, sizes the
 * image from the screen width and attaches a single-line tag row backed by DescAdapter.
 * onBindViewHolder then fills the text and picks price or score. It also shows or hides the
 * distance, background, split line and tag row, and wires two separate click targets. DescAdapter
 * turns each tag string into a small outlined chip and reuses a chip view when one is passed back
 * in.
 */
package com.taobao.trip.commonbusiness.guesslike.holders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.holders.data.NormalItemData;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class NormalItemHolder extends GuessLikeListAdapter.BaseViewHolder<NormalItemData> {
    private ZenvelixImageView mIconView;
    private TextView mTitleView;
    private TextView mSubTagView;
    private View mPriceLayout;
    private TextView mPriceNameView;
    private TextView mPriceView;
    private View mScoreNumLayout;
    private TextView mScoreNumView;
    private TextView mSoldCountView;
    private TextView mSameBtnView;
    private ImageView mInfoBgView;
    private TextView mDistanceView;
    private IconFontTextView mLocationView;
    private TextView mInfoDescView;
    private FilggyAutoTagView mTagView;
    private DescAdapter mTagAdapter;
    private TextView mSubTitleView;
    private View mSplitLineView;

    public NormalItemHolder(View itemView) {
        super(itemView);
        mIconView = (ZenvelixImageView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_img);
        mIconView.setPlaceHoldImageResId(R.drawable.ic_alitrip_default_240_240);
        // The image height is half of the screen width less dip2px(27). On a 1080-pixel screen
        // where dip2px(27) returns 81, that is (1080 - 81) / 2.0 = 499.5, cast down to 499.
        mIconView.getLayoutParams().height = (int) ((UIUtils.getScreenWidth(itemView.getContext()) - UIUtils.dip2px(27)) / 2.0f);
        mTitleView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_title);
        mSubTagView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_sub_tag);
        mPriceLayout = itemView.findViewById(R.id.commbiz_guess_like_item_normal_price_layout);
        mPriceNameView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_price_name);
        mPriceView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_price);
        mScoreNumLayout = itemView.findViewById(R.id.commbiz_guess_like_item_normal_score_layout);
        mScoreNumView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_score);
        mSoldCountView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_sold_count);
        mSameBtnView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_same_btn);
        mInfoBgView = (ImageView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_info_bg);
        mLocationView = (IconFontTextView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_info_icon);
        mDistanceView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_distance);
        mInfoDescView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_info_desc);
        mTagView = (FilggyAutoTagView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_tag_list);
        // There is one adapter per holder, and each bind only swaps its data. setMaxLine(1) keeps
        // the tags to a single row.
        mTagAdapter = new DescAdapter(itemView.getContext());
        mTagView.setMaxLine(1);
        mTagView.setAdapter(mTagAdapter);
        mSubTitleView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_normal_sub_title);
        mSplitLineView = itemView.findViewById(R.id.commbiz_guess_like_item_normal_line);
    }

    @Override
    public void onBindViewHolder(int position, final NormalItemData data) {
        mIconView.setImageUrl(data.imgUrl);
        // The sub-tag takes its color from titleColor. An unset titleColor of 0 is a fully
        // transparent color, so the text does not show.
        mSubTagView.setTextColor(data.titleColor);
        bindTextData(mTitleView, data.title);
        bindTextData(mSubTagView, data.subTag);
        // Price takes precedence. With price "199" and scoreNum "4.8", only the price layout
        // shows. The score shows only when price is null or empty. Every branch sets both layouts,
        // so a holder bound again never keeps the other layout visible.
        if (!TextUtils.isEmpty(data.price)) {
            //show price
            mPriceLayout.setVisibility(View.VISIBLE);
            mScoreNumLayout.setVisibility(View.GONE);
            bindTextData(mPriceNameView, data.priceName);
            mPriceView.setText(data.price);
        } else if (!TextUtils.isEmpty(data.scoreNum)){
            //show score
            mPriceLayout.setVisibility(View.GONE);
            mScoreNumLayout.setVisibility(View.VISIBLE);
            mScoreNumView.setText(data.scoreNum);
        } else {
            //hide all
            mPriceLayout.setVisibility(View.GONE);
            mScoreNumLayout.setVisibility(View.GONE);
        }
        bindTextData(mSoldCountView, data.soldCountDesc);
        bindTextData(mSameBtnView, data.btnDesc);
        // showInfoBg and showSplitLine default to false, so the info background and the split line
        // stay hidden unless the data turns them on.
        mInfoBgView.setVisibility(data.showInfoBg ? View.VISIBLE : View.GONE);
        // The location icon and the distance text are shown or hidden together, and only distance
        // decides which.
        if (!TextUtils.isEmpty(data.distance)) {
            mDistanceView.setVisibility(View.VISIBLE);
            mDistanceView.setText(data.distance);
            mLocationView.setVisibility(View.VISIBLE);
        } else {
            mDistanceView.setVisibility(View.GONE);
            mLocationView.setVisibility(View.GONE);
        }
        bindTextData(mInfoDescView, data.infoDesc);
        mSplitLineView.setVisibility(data.showSplitLine ? View.VISIBLE : View.GONE);
        // A null or empty list hides the row without calling setDatas, so the adapter keeps its
        // earlier tags while hidden.
        if (data.tagList != null && data.tagList.size() > 0) {
            mTagView.setVisibility(View.VISIBLE);
            mTagAdapter.setDatas(data.tagList);
        } else {
            mTagView.setVisibility(View.GONE);
        }
        bindTextData(mSubTitleView, data.subTitle);
        // The same button has its own link and sameTrackArg. Because it holds its own click
        // listener, a tap on it is handled by the button rather than by the item listener below.
        mSameBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpUrl(v, data.btnLinkUrl, data.sameTrackArg);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpUrl(v, data.linkUrl, data.trackArg);
            }
        });
        refreshTrackArgs(itemView, data.trackArg);
    }

    /**
     * Builds tag chips for the tag row. getView creates and styles a TextView only when no
     * convertView is passed in, and on every call it either sets the chip's text or hides it.
     */
    private static class DescAdapter extends BaseTagAdapter<String> {
        private final float corner = UIUtils.dip2px(2);
        /**
         * GradientDrawable reads eight radii as x/y pairs for the four corners, so every corner
         * gets the same rounding.
         */
        private final float[] cornerRadii = {corner, corner, corner, corner, corner, corner, corner, corner};
        /**
         * The stroke width is in pixels, so the border is one pixel thick at any screen density.
         */
        private final int strokeWidth = 1;
        private final int color = Color.parseColor("#FCA500");
        private final int padding = UIUtils.dip2px(2);

        private DescAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(View convertView, int position, View parent) {
            if (convertView == null) {
                TextView editText = new TextView(parent.getContext());
                convertView = editText;
                // Vertical padding is half the horizontal padding, by integer division. If
                // dip2px(2) returns 5, the sides get 5 and the top and bottom get 2.
                convertView.setPadding(padding, padding/2, padding, padding/2);
                GradientDrawable shapeDrawable = new GradientDrawable();
                shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                shapeDrawable.setCornerRadii(cornerRadii);
                shapeDrawable.setStroke(strokeWidth, color);
                shapeDrawable.setColor(Color.TRANSPARENT);
                convertView.setBackgroundDrawable(shapeDrawable);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                editText.setTextColor(color);
            }
            // Any reused convertView must be a TextView built above, or this cast throws.
            TextView textView = (TextView) convertView;
            final String str = getItem(position);
            // A null or empty tag gives a GONE chip instead of an empty outlined box. The visible
            // branch resets visibility on reused chips.
            if (TextUtils.isEmpty(str)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(str);
            }
            return convertView;
        }
    }
}
