/*
 * Renders a cross-sale card: a title row with optional "more" text, and a row holding up to five
 * item tiles followed by a "more" tile. The constructor inflates the layout, then bindData fills
 * it and wires the clicks. An item tap goes through handleItemClick, which logs a commit event
 * from trackArgs, opens nativeLink or link, and sends an award request on the FusionBus when
 * actionParam is set. The "more" tile and the "more" text both open the card's moreLink, log the
 * card's event and send the card's award request. Links starting with "http" go through
 * NavHelper.openPage, and all others go through gotoPage.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.netrequest.AwardNet;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCard;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad.callback.CrossSaleCardItemClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class CrossSaleCardView extends LinearLayout{

    private CrossMarketingCard mCrossMarketingCard;

    /**
     * Serves as the inflation context and as the source for NavHelper navigation, while the
     * LinearLayout itself is built on the base context.
     */
    private Activity activity;

    private LinearLayout itemsView;
    private TextView titleTextView;
    private TextView moreTextView;
    private IconFontTextView arrow;
    /**
     * Taken from the application-wide StaticContext and used only to send award messages.
     */
    private FusionBus mFusionBus;

    public CrossSaleCardView(Activity activity, CrossMarketingCard crossMarketingCard) {
        super(activity.getBaseContext());
        this.activity = activity;
        mCrossMarketingCard = crossMarketingCard;
        mFusionBus = FusionBus.getInstance(StaticContext.getContext());
        // initView must come first, because bindData writes into the views that initView looks up.
        initView();
        bindData();
    }

    private void handleItemClick(CrossMarketingCardItem crossMarketingCardItem) {
        if (crossMarketingCardItem == null) {
            return;
        }
        // Tracking is logged before any navigation, even for an item that has no link.
        if(!TextUtils.isEmpty(crossMarketingCardItem.trackArgs)){
            try {
                Map<String, String> extraMap = JSON.parseObject(crossMarketingCardItem.trackArgs,HashMap.class);
                // A malformed trackArgs makes parseObject throw; the exception is logged and the
                // tap still goes on to navigation.
                UniApi.getUserTracker().trackCommitEvent(crossMarketingCardItem.trackName,null,extraMap);
            }catch (Exception e){
                Log.w("StackTrace",e);
            }


        }
        // The award request sits inside this check, so an item with actionParam but neither link
        // sends nothing.
        if(!TextUtils.isEmpty(crossMarketingCardItem.link) || !TextUtils.isEmpty(crossMarketingCardItem.nativeLink)){
            // nativeLink wins over link; an item with both set opens only nativeLink.
            if(!TextUtils.isEmpty(crossMarketingCardItem.nativeLink)){
                openLink(crossMarketingCardItem.nativeLink);
            }else if(!TextUtils.isEmpty(crossMarketingCardItem.link)){
                openLink(crossMarketingCardItem.link);
            }
            if(!TextUtils.isEmpty(crossMarketingCardItem.actionParam)){
                AwardNet.AwardNetRequest request = new AwardNet.AwardNetRequest();
                request.setActionParam(crossMarketingCardItem.actionParam);
                // convertToNeedObject returns null, so no response object is built for this view;
                // no reply listener is attached here.
                final MTopNetTaskMessage<AwardNet.AwardNetRequest> msg = new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                    private static final long serialVersionUID = 8866532716375669298L;

                    public Object convertToNeedObject(Object result) {
                        return null;
                    }
                };

                mFusionBus.sendMessage(msg);
            }
        }

    }

    private void bindData() {
        // A null card leaves the layout's defaults in place and binds no click handlers.
        if(mCrossMarketingCard == null){
            return;
        }
        titleTextView.setText(mCrossMarketingCard.title);
        // The arrow is hidden together with the text, so an empty moreText hides the whole "more"
        // cue.
        if (TextUtils.isEmpty(mCrossMarketingCard.moreText)) {
            arrow.setVisibility(View.INVISIBLE);
            moreTextView.setVisibility(View.INVISIBLE);
        } else {
            moreTextView.setText(mCrossMarketingCard.moreText);
        }
        // Null or empty items return before the "more" tile and the more-text click are set up, so
        // the card then has nothing clickable.
        if(mCrossMarketingCard.items == null || mCrossMarketingCard.items.size() <=0){
            return;
        }

        // The break at index 4 caps the row at five tiles; eight items give tiles for indices 0
        // through 4 only.
        for(int i= 0; i < mCrossMarketingCard.items.size(); i++){
            CrossSaleCardItemView itemView = new CrossSaleCardItemView(activity, mCrossMarketingCard.items.get(i), new CrossSaleCardItemClickListener() {
                @Override
                public void onItemClick(CrossMarketingCardItem crossMarketingCardItem) {
                    handleItemClick(crossMarketingCardItem);
                }
            });

            LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the 20-pixel right gap is not scaled for screen density.
            layoutParams.setMargins(0, 0, 20, 0);
            itemView.setLayoutParams(layoutParams);
            itemsView.addView(itemView);
            if (i == 4) {
                break;
            }
        }
        // The "more" tile is always appended after the item tiles once at least one item exists.
        CrossSaleCardItemView itemView = new CrossSaleCardItemView(activity, true);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 20, 0);
        itemView.setLayoutParams(layoutParams);
        itemsView.addView(itemView);
        itemView.setClickable(true);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty moreLink makes the tap a no-op, and no tracking or award request is
                // sent either.
                if(!TextUtils.isEmpty(mCrossMarketingCard.moreLink)){
                    // The "http" prefix check also matches "https" links.
                    if(mCrossMarketingCard.moreLink.startsWith("http")){
                        NavHelper.openPage(activity, mCrossMarketingCard.moreLink, null);
                    }else{
                        NavHelper.gotoPage(activity, mCrossMarketingCard.moreLink, null, NavHelper.Anim.none);
                    }
                    if(!TextUtils.isEmpty(mCrossMarketingCard.trackArgs)){
                        try {
                            Map<String, String> extraMap = JSON.parseObject(mCrossMarketingCard.trackArgs,HashMap.class);
                            UniApi.getUserTracker().trackCommitEvent(mCrossMarketingCard.trackName,null,extraMap);
                        }catch (Exception e){
                            Log.w("StackTrace",e);
                        }
                    }
                    if(!TextUtils.isEmpty(mCrossMarketingCard.actionParam)){
                        AwardNet.AwardNetRequest request = new AwardNet.AwardNetRequest();
                        request.setActionParam(mCrossMarketingCard.actionParam);
                        final MTopNetTaskMessage<AwardNet.AwardNetRequest> msg = new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                            private static final long serialVersionUID = 8866532716375669298L;

                            public Object convertToNeedObject(Object result) {
                                return null;
                            }
                        };

                        mFusionBus.sendMessage(msg);
                    }
                }
            }
        });
        moreTextView.setClickable(true);
        // Same behaviour as the "more" tile's listener above, so taps on either target act the
        // same.
        moreTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(mCrossMarketingCard.moreLink)){
                    if(mCrossMarketingCard.moreLink.startsWith("http")){
                        NavHelper.openPage(activity, mCrossMarketingCard.moreLink, null);
                    }else{
                        NavHelper.gotoPage(activity, mCrossMarketingCard.moreLink, null, NavHelper.Anim.none);
                    }
                    if(!TextUtils.isEmpty(mCrossMarketingCard.trackArgs)){
                        try {
                            Map<String, String> extraMap = JSON.parseObject(mCrossMarketingCard.trackArgs,HashMap.class);
                            UniApi.getUserTracker().trackCommitEvent(mCrossMarketingCard.trackName,null,extraMap);
                        }catch (Exception e){
                            Log.w("StackTrace",e);
                        }
                    }
                    if(!TextUtils.isEmpty(mCrossMarketingCard.actionParam)){
                        AwardNet.AwardNetRequest request = new AwardNet.AwardNetRequest();
                        request.setActionParam(mCrossMarketingCard.actionParam);
                        final MTopNetTaskMessage<AwardNet.AwardNetRequest> msg = new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                            private static final long serialVersionUID = 8866532716375669298L;

                            public Object convertToNeedObject(Object result) {
                                return null;
                            }
                        };

                        mFusionBus.sendMessage(msg);
                    }
                }
            }
        });

    }

    private void initView() {
        // Inflated with the activity as context and this view as root, so the IDs below resolve
        // among this view's children.
        LayoutInflater.from(activity).inflate(R.layout.cross_sale_card_view, this);
        titleTextView = (TextView) findViewById(R.id.cross_sale_card_info);
        itemsView = (LinearLayout) findViewById(R.id.cross_sale_card_items_layout);
        moreTextView = (TextView) findViewById(R.id.cross_sale_card_more_text);
        arrow = (IconFontTextView) findViewById(R.id.arrow_iconfont);
    }

    /**
     * link must be non-null; both callers check it with TextUtils.isEmpty before calling.
     */
    private void openLink(String link){
        if(link.startsWith("http")){
            NavHelper.openPage(activity, link, null);
        }else{
            NavHelper.gotoPage(activity, link, null, NavHelper.Anim.none);
        }
    }



}
