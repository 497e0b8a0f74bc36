/*
 * Shows a row for linking selected items to a post. bindData sets the title and placeholder and
 * makes a tap pass the current selection string to the biz handler's selection flow. The result
 * comes back through bindCommodityData, which stores the raw JSON, draws up to two thumbnails and
 * a count, and rebuilds commodityIds. Readiness depends only on whether that raw string is
 * non-empty, not on how many items it holds.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.commonpublisher.bean.CommodityBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.CommodityWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class CommodityPlugin extends BasePlugin {
    private IPublisherBiz mBizHandler;
    private CommodityWidget mWidget;
    private ViewGroup mRootView;
    /**
     * Rebuilt in list order from selectedData each time a parsed list is present.
     */
    public final List<String> commodityIds = new ArrayList<>(); //资源id
    /**
     * The raw JSON from the last bindCommodityData call, sent back out when the user opens the
     * selection again.
     */
    public String commodityData;

    public CommodityPlugin(final ViewGroup rootView, final IPublisherBiz bizHandler) {
        mBizHandler = bizHandler;
        mRootView = rootView;
        mWidget = new CommodityWidget(mRootView.getContext());
        rootView.addView(mWidget);
    }

    public void bindCommodityData(String cDataStr){
        // Stored before parsing, so a string that fails to parse still makes checkDataReady true
        // and is resent on the next tap.
        commodityData = cDataStr;
        try {
            if (!TextUtils.isEmpty(cDataStr)) {
                CommodityBean commodityBean = JSON.parseObject(cDataStr, CommodityBean.class);
                if(commodityBean != null) {
                    List<CommodityBean.CommodityItem> commodityList = commodityBean.selectedData;
                    if(commodityList != null) {
                        // Example: with three items the first image and a count of 3 are shown,
                        // the second image layout appears, and the mask and colon views become
                        // visible. With one item only the first image shows. An empty list hides
                        // both images and restores the default link text.
                        if(commodityList.size() > 0) {
                            CommodityBean.CommodityItem commodityItem = commodityList.get(0);
                            mWidget.mIvCommodityImgOne.setImageUrl(commodityItem.imageUrl);
                            mWidget.mIvCommodityImgOne.setVisibility(View.VISIBLE);
                            mWidget.mTvLink.setText("已关联" + commodityList.size() + "个商品");
                        } else {
                            mWidget.mIvCommodityImgOne.setVisibility(View.GONE);
                            mWidget.mTvLink.setText("关联收藏的商品");
                        }
                        if(commodityList.size() > 1) {
                            CommodityBean.CommodityItem commodityItem = commodityList.get(1);
                            mWidget.mIvCommodityImgTwo.setImageUrl(commodityItem.imageUrl);
                            mWidget.mFlCommodityImgLayout.setVisibility(View.VISIBLE);
                        } else {
                            mWidget.mFlCommodityImgLayout.setVisibility(View.GONE);
                        }
                        if(commodityList.size() > 2) {
                            mWidget.mMaskView.setVisibility(View.VISIBLE);
                            mWidget.mColonView.setVisibility(View.VISIBLE);
                        }else {
                            mWidget.mMaskView.setVisibility(View.GONE);
                            mWidget.mColonView.setVisibility(View.GONE);
                        }
                        // Cleared only when a list is present, so a null list or a failed parse
                        // keeps the previous ids.
                        commodityIds.clear();
                        for (CommodityBean.CommodityItem item : commodityList
                                ) {
                            commodityIds.add(item.id);
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // Any error during parsing or drawing is logged here and not rethrown, so the caller
            // never sees it.
            UniApi.getLogger().e("CommodityPlugin", e.toString());
        }
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean componentsBean) {
        super.bindData(componentsBean);
        mWidget.mTvTitle.setText(componentsBean.getName());
        // The placeholder replaces the link text only when it is given; a later bindCommodityData
        // call overwrites it with the count text.
        if(componentsBean.getProperties()!=null&&componentsBean.getProperties().getPlaceHolderText()!=null) {
            mWidget.mTvLink.setText(componentsBean.getProperties().getPlaceHolderText());
        }
        mWidget.mRlCommodityContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                UniApi.getUserTracker().uploadClickProps(view,"commodity", mBizHandler.getBizTypeParam(),ZenvelixPublisherActivity.sSpmAB +".commodity.d0");
                if(mBizHandler != null){
                    mBizHandler.goToSelectCommodity(commodityData);
                }
            }
        });
        // Exposure is logged on the clickable container with the same id that the click handler
        // uploads.
        ExposureLoggingUtil.exposureLogging(mWidget.mRlCommodityContainer,ZenvelixPublisherActivity.sSpmAB +".commodity.d0");
    }

    @Override
    public boolean checkDataReady() {
       return !TextUtils.isEmpty(commodityData);
    }
}
