/*
 * Shows a titled cross-sale block whose row holds the first two items of a CrossMarketingTab,
 * built as one CrossSaleTabItemView. Clicks on either slot go through handleItemClick, which logs
 * a commit event and navigates to the item's link. After navigating it may also send an award
 * request over the FusionBus. Navigation uses the Activity passed to the main constructor, so only
 * that constructor wires clicks to a target; the context-only one inflates nothing.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.netrequest.AwardNet;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTab;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTabItem;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.callback.CrossSaleTabItemViewClickListener;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * 交叉营销表格，只展示前两项
 */
public class CrossSaleTabView extends RelativeLayout {
    private TextView tabInfoText;
    private LinearLayout crossSaleTabViews;
    private CrossMarketingTab mCrossMarketingTab;
    private FusionBus mFusionBus;
    private Activity activity;

    /**
     * Each click runs three steps in order: commit tracking from trackArgs, then open nativeLink
     * if non-empty or else link, then send the award request. A JSON error in trackArgs is only
     * logged, so navigation still runs. The award request goes out only when one of the two links
     * was non-empty.
     */
    private void handleItemClick(CrossMarketingTabItem item) {
        if (null != item) {
            if (!TextUtils.isEmpty(item.trackArgs)) {
                try {
                    HashMap<String, String> args = JSON.parseObject(item.trackArgs, HashMap.class);
                    UniApi.getUserTracker().trackCommitEvent(item.trackName, null, args);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }
            }
            if (!TextUtils.isEmpty(item.link) || !TextUtils.isEmpty(item.nativeLink)) {
                if (!TextUtils.isEmpty(item.nativeLink)) {
                    openLink(item.nativeLink);
                } else if (!TextUtils.isEmpty(item.link)) {
                    openLink(item.link);
                }
                if (!TextUtils.isEmpty(item.actionParam)) {
                    AwardNet.AwardNetRequest request = new AwardNet.AwardNetRequest();
                    request.setActionParam(item.actionParam);
                    // The anonymous subclass carries the request and the AwardNetResponse type to
                    // the bus; its convertToNeedObject returns null for whatever it receives.
                    MTopNetTaskMessage<AwardNet.AwardNetRequest> message = new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                        private static final long serialVersionUID = 8866532716375669298L;

                        @Override
                        public Object convertToNeedObject(Object o) {
                            return null;
                        }
                    };
                    mFusionBus.sendMessage(message);

                }
            }
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cross_sale_tab_view, this);
        tabInfoText = (TextView) findViewById(R.id.cross_sale_tab_info);
        crossSaleTabViews = (LinearLayout) findViewById(R.id.cross_sale_tab_views);
        if (null != mCrossMarketingTab) {
            tabInfoText.setText(mCrossMarketingTab.title);
        }
        // A null model, a null list or fewer than two items adds no row at all, so a lone item is
        // never shown. Items past the second are ignored.
        if (null != mCrossMarketingTab && null != mCrossMarketingTab.items && mCrossMarketingTab.items.size() >= 2) {
            CrossSaleTabItemView view = new CrossSaleTabItemView(context, mCrossMarketingTab.items.get(0), mCrossMarketingTab.items.get(1), new CrossSaleTabItemViewClickListener() {
                @Override
                public void onCrossSaleTabItemViewClick(final CrossMarketingTabItem item) {
                    handleItemClick(item);
                }
            }, new CrossSaleTabItemViewClickListener() {

                @Override
                public void onCrossSaleTabItemViewClick(final CrossMarketingTabItem item) {
                    handleItemClick(item);
                }
            });
            crossSaleTabViews.addView(view);
        }
    }

    /**
     * The prefix test also matches "https", so both web schemes go to openPage. Any other link
     * goes to gotoPage without an animation. Callers only pass non-empty strings.
     */
    private void openLink(String link) {
        // 以http开头的链接用openPage打开，其余走gotoPage
        if (link.startsWith("http")) {
            NavHelper.openPage(activity, link, null);
        } else {
            NavHelper.gotoPage(activity, link, null, NavHelper.Anim.none);
        }
    }

    public CrossSaleTabView(CrossMarketingTab model, Activity context) {
        // The view is built on the activity's base context, while the Activity itself is kept for
        // navigation and the bus comes from the static application context.
        super(context.getBaseContext());
        mCrossMarketingTab = model;
        this.activity = context;
        mFusionBus = FusionBus.getInstance(StaticContext.context());
        initView(context);
    }

    public CrossSaleTabView(Context context) {
        super(context);
    }


}
