/*
 * Builds a titled cross-sale card whose items are stacked in one container, one
 * CrossSaleCardItemView2 per list entry. fillCard creates each item view with a callback into
 * handleItemClick and tags it for exposure tracking with its list position. handleItemClick
 * commits a click event and opens the item's link. When the item also carries an action parameter,
 * it sends an award request over the FusionBus obtained in the constructor.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crossentry;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.netrequest.AwardNet;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCard2;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem2;
import com.ut.mini.UTAnalytics;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;

public class CrossSaleCardView2 extends LinearLayout {
    /**
     * spm C segment shared with the click tracking in CrossSaleCardItemView2. It is combined with
     * each item's position to build exposure spm values.
     */
    public static final String spmC = "cmv2c2";
    private Context mContext;
    private FusionBus mFusionBus;
    private CrossMarketingCard2 mCard;
    private TextView mTvTitle;
    private LinearLayout mLlItemContainer;

    public CrossSaleCardView2(Context context, CrossMarketingCard2 card) {
        super(context);
        mFusionBus = FusionBus.getInstance(context);
        mContext = context;
        mCard = card;
        initViews();
        fillCard();
    }

    private void handleItemClick(CrossMarketingCardItem2 item) {
        if (item == null) {
            return;
        }
        // This click event is separate from the spm click upload done in the item view. It is
        // skipped when trackArgs is empty.
        if (!TextUtils.isEmpty(item.trackArgs)) {
            try {
                HashMap map = JSON.parseObject(item.trackArgs, HashMap.class);
                UniApi.getUserTracker().trackCommitEvent(item.trackName,  null, map);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
        // With neither link present the method returns here, so no award request is sent even when
        // actionParam is set.
        if (TextUtils.isEmpty(item.link) && TextUtils.isEmpty(item.nativeLink)) {
            return;
        }
        // nativeLink takes priority when both links are set.
        if(!TextUtils.isEmpty(item.nativeLink)){
            openLink(item.nativeLink);
        }else if(!TextUtils.isEmpty(item.link)){
            openLink(item.link);
        }
        if (!TextUtils.isEmpty(item.actionParam)) {
            AwardNet.AwardNetRequest request = new AwardNet.AwardNetRequest();
            request.setActionParam(item.actionParam);
            MTopNetTaskMessage netTaskMessage = new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                private static final long serialVersionUID = 8866532716375669298L;

                @Override
                public Object convertToNeedObject(Object o) {
                    return null;
                }
            };
            mFusionBus.sendMessage(netTaskMessage);
        }
    }

    private void fillCard() {
        // The card is hidden when it has no title or no items, so a card with items but an empty
        // title is never shown.
        if (mCard == null
                || TextUtils.isEmpty(mCard.title)
                || mCard.items == null
                || mCard.items.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTvTitle.setText(mCard.title);
        List<CrossMarketingCardItem2> items = mCard.items;
        for (int i = 0; i < items.size(); i++) {
            final CrossMarketingCardItem2 item = items.get(i);
            CrossSaleCardItemView2 itemView;
            itemView = new CrossSaleCardItemView2(mContext, item, new CrossSaleCardItemView2.ClickListener() {
                @Override
                public void onItemClick(CrossMarketingCardItem2 item) {
                    handleItemClick(item);
                }
            },i);
            mLlItemContainer.addView(itemView);
            // Exposure is tagged right after the view is added. The position string uses the same
            // zero-based index that was given to the item view.
            trackExposure(itemView,item, "" + i);
        }
    }

    private void trackExposure(View view, CrossMarketingCardItem2 item, String pos) {
        try {
            // A missing or unparseable trackArgs makes this block throw. The catch below logs it,
            // and that item gets no exposure tag.
            HashMap map = JSON.parseObject(item.trackArgs, HashMap.class);
            String spm = UniApi.getUserTracker().getSpmWithSpmCD(spmC,pos);
            map.put("spm", spm);
            // The view's hash code serves as the exposure id for this item view.
            UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, "CrossMarketing", ""+view.hashCode(), map);
        }catch (Exception e){
            UniApi.getLogger().w("CrossSaleCardView2", e.toString());
        }
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.cross_sale_card2_view, this);
        mTvTitle = (TextView) findViewById(R.id.cross_sale_card2_tv_title);
        mLlItemContainer = (LinearLayout) findViewById(R.id.cross_sale_card2_ll_items);
    }

    private void openLink(String deepLink) {
        // Any link starting with http, https included, opens as a web page. Everything else is
        // routed as an in-app target with no transition animation.
        if (deepLink.startsWith("http")) {
            NavHelper.openPage(mContext, deepLink, null);
        } else {
            NavHelper.gotoPage(mContext, deepLink, null, NavHelper.Anim.none);
        }
    }
}
