/*
 * Builds a titled cross-sale grid that lays items out in rows of two equal-width
 * CrossSalePinterestItemView tiles. fillCard walks the item list in steps of two and builds a
 * horizontal row for each pair. It wires both tiles to handleItemClick and tags each one for
 * exposure with its absolute list index. handleItemClick commits a click event, opens the
 * preferred link and may send an award request through the FusionBus taken in the constructor.
 * openLink chooses between web and in-app navigation.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosspinterest;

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
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.netrequest.AwardNet;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingPinterest;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingPinterestItem;
import com.ut.mini.UTAnalytics;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class CrossSalePinterestView extends LinearLayout {
    /**
     * spm C segment shared with the tiles' click tracking. It is combined with each item's index
     * to build exposure spm values.
     */
    public static final String spmC = "cmv2i1";
    private Context mContext;
    private FusionBus mFusionBus;
    private CrossMarketingPinterest mItem;
    private TextView mTvTitle;
    private LinearLayout mLlItems;

    public CrossSalePinterestView(Context context, CrossMarketingPinterest item) {
        super(context);
        mFusionBus = FusionBus.getInstance(context);
        mContext = context;
        mItem = item;
        initViews();
        fillCard();
    }

    private void handleItemClick(CrossMarketingPinterestItem item) {
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.trackArgs)) {
            try {
                HashMap map = JSON.parseObject(item.trackArgs, HashMap.class);
                UniApi.getUserTracker().trackCommitEvent(item.trackName, null, map);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
        // Without any link the method stops here, so actionParam on its own never triggers the
        // award request.
        if (TextUtils.isEmpty(item.link) && TextUtils.isEmpty(item.nativeLink)) {
            return;
        }
        // nativeLink takes priority over link when both are set.
        if (!TextUtils.isEmpty(item.nativeLink)) {
            openLink(item.nativeLink);
        } else if (!TextUtils.isEmpty(item.link)) {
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
        // A null model returns without changing visibility. By contrast, an empty title or empty
        // item list below hides the view.
        if (mItem == null) {
            return;
        }
        if (TextUtils.isEmpty(mItem.title)
                || mItem.items == null
                || mItem.items.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTvTitle.setText(mItem.title);
        // Items are laid out two per row; a trailing unpaired item is skipped.
        for (int i = 0; i < mItem.items.size(); i += 2) {
            // Index of the right-hand tile in this row. With five items, rows are built for
            // indexes 0 and 1, then 2 and 3. At i = 4 this becomes 5, which is past the end, so
            // the loop stops. A single item builds no rows at all, yet the title stays visible.
            int rowIndex = i + 1;
            if (rowIndex >= this.mItem.items.size()) {
                break;
            }
            LinearLayout rowView = new LinearLayout(mContext);
            // Rows after the first get an 8dp top gap. The first row keeps whatever default params
            // the container gives it in addView.
            if (i > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, Utils.dip2px(mContext, 8), 0, 0);
                rowView.setLayoutParams(lp);
            }
            rowView.setOrientation(HORIZONTAL);
            CrossMarketingPinterestItem itemLeft = mItem.items.get(i);
            CrossMarketingPinterestItem itemRight = mItem.items.get(rowIndex);
            CrossSalePinterestItemView leftItemView = new CrossSalePinterestItemView(mContext, itemLeft, new CrossSalePinterestItemView.ClickListener() {
                @Override
                public void onItemClick(CrossMarketingPinterestItem item) {
                    handleItemClick(item);
                }
            }, i);
            // Zero width with weight 1 on both tiles splits the row evenly. The 3.5dp inner margin
            // on each tile adds up to a 7dp gutter between them.
            LinearLayout.LayoutParams leftLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            leftLP.setMargins(0, 0, Utils.dip2px(mContext, 3.5f), 0);
            leftItemView.setLayoutParams(leftLP);

            // The right tile receives rowIndex, so its click spm position matches its index in the
            // list.
            CrossSalePinterestItemView rightItemView = new CrossSalePinterestItemView(mContext, itemRight, new CrossSalePinterestItemView.ClickListener() {
                @Override
                public void onItemClick(CrossMarketingPinterestItem item) {
                    handleItemClick(item);
                }
            }, rowIndex);
            LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            rightLP.setMargins(Utils.dip2px(mContext, 3.5f), 0, 0, 0);
            rightItemView.setLayoutParams(rightLP);
            rowView.addView(leftItemView);
            rowView.addView(rightItemView);
            mLlItems.addView(rowView);
            // Exposure is tagged after the row joins the container, using the same absolute
            // indexes as the tiles' click tracking.
            trackExposure(leftItemView, itemLeft, "" + i);
            trackExposure(rightItemView, itemRight, "" + rowIndex);
        }
    }

    private void trackExposure(View view, CrossMarketingPinterestItem item, String pos) {
        try {
            // A missing or unparseable trackArgs makes this block throw. The catch logs it, and
            // the tile is left without an exposure tag.
            HashMap map = JSON.parseObject(item.trackArgs, HashMap.class);
            String spm = UniApi.getUserTracker().getSpmWithSpmCD(spmC, pos);
            map.put("spm", spm);
            UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, "CrossMarketing", "" + view.hashCode(), map);
        } catch (Exception e) {
            UniApi.getLogger().w("CrossSalePinterestView", e.toString());
        }

    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.cross_sale_pinterest_view, this);
        mTvTitle = (TextView) findViewById(R.id.cross_sale_pinterest_tv_title);
        mLlItems = (LinearLayout) findViewById(R.id.cross_sale_pinterest_ll_items);
    }

    private void openLink(String deepLink) {
        // Any link starting with http, https included, opens as a web page. Anything else goes to
        // in-app navigation with no animation.
        if (deepLink.startsWith("http")) {
            NavHelper.openPage(mContext, deepLink, null);
        } else {
            NavHelper.gotoPage(mContext, deepLink, null, NavHelper.Anim.none);
        }
    }
}
