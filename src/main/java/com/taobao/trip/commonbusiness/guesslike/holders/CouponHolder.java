/*
 * Shows one coupon entry. The constructor caches the four text views of the coupon layout. Each
 * bind copies the coupon's title, subtitle, price name and price into them, then attaches a click
 * handler and refreshes tracking for the whole item.
 */
package com.taobao.trip.commonbusiness.guesslike.holders;

import android.view.View;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.holders.data.CouponData;

public class CouponHolder extends GuessLikeListAdapter.BaseViewHolder<CouponData> {
    private TextView mTitleView;
    private TextView mSubTitle;
    private TextView mPriceNameView;
    private TextView mPriceView;

    public CouponHolder(View itemView) {
        super(itemView);
        mTitleView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_coupon_title);
        mSubTitle = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_coupon_subtitle);
        mPriceNameView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_coupon_price_name);
        mPriceView = (TextView) itemView.findViewById(R.id.commbiz_guess_like_item_coupon_price);
    }

    @Override
    public void onBindViewHolder(int position, final CouponData data) {
        bindTextData(mTitleView, data.title);
        bindTextData(mSubTitle, data.subTitle);
        bindTextData(mPriceNameView, data.priceName);
        bindTextData(mPriceView, data.price);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpUrl(v, data.linkUrl, data.trackArg);
            }
        });
        refreshTrackArgs(itemView, data.trackArg);
    }
}
