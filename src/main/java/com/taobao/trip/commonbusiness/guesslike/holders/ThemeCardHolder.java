/*
 * Shows a theme card with a product image, a background image and three text lines. The
 * constructor caches the views, fixes the image height from the screen width and sets placeholder
 * images on both image views. Each bind loads both image URLs, fills the text and wires the item
 * click and tracking to the card's link.
 */
package com.taobao.trip.commonbusiness.guesslike.holders;

import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.holders.data.ThemeCardData;
import com.taobao.trip.commonui.util.UIUtils;

public class ThemeCardHolder extends GuessLikeListAdapter.BaseViewHolder<ThemeCardData> {
    private ZenvelixImageView mIconView;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private TextView mSubTagView;
    private ZenvelixImageView mBgView;

    public ThemeCardHolder(View itemView) {
        super(itemView);
        mIconView = (ZenvelixImageView)itemView.findViewById(R.id.commbiz_guess_like_item_theme_card_img);
        // The image height is half of the screen width less dip2px(27). With a 1080-pixel screen
        // and dip2px(27) returning 81, that is (1080 - 81) / 2.0 = 499.5, cast down to 499.
        mIconView.getLayoutParams().height = (int) ((UIUtils.getScreenWidth(itemView.getContext()) - UIUtils.dip2px(27)) / 2.0f);
        mIconView.setPlaceHoldImageResId(R.drawable.ic_alitrip_default_240_240);
        mTitleView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_theme_card_title);
        mSubTitleView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_theme_card_subtitle);
        mSubTagView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_theme_card_subtag);
        mBgView = (ZenvelixImageView)itemView.findViewById(R.id.commbiz_guess_like_item_theme_card_bg);
        mBgView.setPlaceHoldImageResId(R.drawable.commbiz_ic_guess_like_theme_card_def_bg);
    }

    @Override
    public void onBindViewHolder(int position, final ThemeCardData data) {
        mIconView.setImageUrl(data.imgUrl);
        bindTextData(mTitleView, data.title);
        bindTextData(mSubTitleView, data.subTitle);
        bindTextData(mSubTagView, data.subTag);
        mBgView.setImageUrl(data.bgUrl);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpUrl(v, data.linkUrl, data.trackArg);
            }
        });
        refreshTrackArgs(itemView, data.trackArg);
    }
}
