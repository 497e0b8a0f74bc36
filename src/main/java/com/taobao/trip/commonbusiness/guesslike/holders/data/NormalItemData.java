/*
 * Carries one product entry and pairs it with its layout and NormalItemHolder. Unset strings and
 * the tag list stay null. NormalItemHolder shows price before score and hides the tag row when
 * tagList is null or empty.
 */
package com.taobao.trip.commonbusiness.guesslike.holders.data;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonbusiness.guesslike.holders.NormalItemHolder;

import java.util.List;

public class NormalItemData extends GuessLikeListAdapter.BaseHolderData {

    public String imgUrl;
    public String title;
    public String subTag;
    public String price;
    public String priceName;
    public String scoreNum;
    public String soldCountDesc;
    public String btnDesc;
    public String btnLinkUrl;
    public String distance;
    public String infoDesc;
    public String linkUrl;
    public String subTitle;
    /**
     * Passed straight to setTextColor of the sub-tag view, so the default of 0 gives fully
     * transparent text. It must be an opaque ARGB value to be seen.
     */
    public int titleColor;
    public boolean showInfoBg;
    public boolean showSplitLine;
    public List<String> tagList;
    public TrackArgs trackArg;
    public TrackArgs sameTrackArg;

    @Override
    public int layoutRes() {
        return R.layout.commbiz_guess_like_holder_layout_normal;
    }

    @Override
    public Class<? extends GuessLikeListAdapter.BaseViewHolder> holderClass() {
        return NormalItemHolder.class;
    }
}
