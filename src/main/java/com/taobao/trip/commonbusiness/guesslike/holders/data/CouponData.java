/*
 * Carries the fields of one coupon entry and pairs them with a layout and CouponHolder. That
 * layout must contain the coupon view ids that CouponHolder looks up, or findViewById returns null
 * for them.
 */
package com.taobao.trip.commonbusiness.guesslike.holders.data;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonbusiness.guesslike.holders.CouponHolder;

public class CouponData extends GuessLikeListAdapter.BaseHolderData {
    public String title;
    public String subTitle;
    public String priceName;
    public String price;
    public String linkUrl;
    public TrackArgs trackArg;

    @Override
    public int layoutRes() {
        return R.layout.commbiz_guess_like_holder_layout_coupon;
    }

    @Override
    public Class<? extends GuessLikeListAdapter.BaseViewHolder> holderClass() {
        return CouponHolder.class;
    }
}
