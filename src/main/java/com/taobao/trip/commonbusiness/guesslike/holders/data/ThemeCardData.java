/*
 * Carries one theme card's image and background URLs, its text and its link. It pairs them with a
 * layout and ThemeCardHolder, whose constructor expects the theme card view ids to be in that
 * layout.
 */
package com.taobao.trip.commonbusiness.guesslike.holders.data;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonbusiness.guesslike.holders.ThemeCardHolder;

public class ThemeCardData extends GuessLikeListAdapter.BaseHolderData {
    public String imgUrl;
    public String title;
    public String linkUrl;
    public String subTitle;
    public String subTag;
    public String bgUrl;
    /**
     * Used for both the item click and refreshTrackArgs on each bind.
     */
    public TrackArgs trackArg;

    @Override
    public int layoutRes() {
        return R.layout.commbiz_guess_like_holder_layout_theme_card;
    }

    @Override
    public Class<? extends GuessLikeListAdapter.BaseViewHolder> holderClass() {
        return ThemeCardHolder.class;
    }
}
