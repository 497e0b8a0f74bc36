/*
 * Shows an optional title and one star-rating row per scored shop dimension, recording each row's
 * rating into subScores so that checkDataReady can require every dimension to be rated. The
 * constructor attaches the widget to the parent. bindData then fills the widget and logs exposure
 * for all of it. Each rating change uploads a click event and writes the doubled star value into
 * the matching entry.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonpublisher.widget.ShopScoreWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺评分
 */
//发布用的plugin
public class ShopScorePlugin extends BasePlugin{
    private ViewGroup mRootView;
    private ShopScoreWidget mWidget;
    private IPublisherBiz mBizHandler;
    /**
     * Parallel to the dimension list given to bindData: entry i belongs to the i-th row and stays
     * at score 0 until that row is rated.
     */
    public List<PublisherPostBean.ScoreDetailListBean> subScores=new ArrayList<>();

    public ShopScorePlugin(ViewGroup rootView, IPublisherBiz handler){
        mRootView=rootView;
        mBizHandler=handler;
        mWidget=new ShopScoreWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }
    @Override
    public void bindData(PublisherDataBean.ComponentsBean bean) {
        super.bindData(bean);
        if(mWidget==null){
            return;
        }
        // A null or empty name hides the title view instead of showing blank text.
        if(!TextUtils.isEmpty(bean.getName())){
            mWidget.mTvName.setText(bean.getName());
            mWidget.mTvName.setVisibility(View.VISIBLE);
        }else{
            mWidget.mTvName.setVisibility(View.GONE);
        }
        //曝光
        ExposureLoggingUtil.exposureLogging(mWidget,ZenvelixPublisherActivity.sSpmAB+".seller_score.d0");
        // Missing properties are treated like an empty list, so no rows are added and
        // checkDataReady stays false.
        List<PublisherDataBean.ComponentsBean.PropertiesBean.ScoreDetailListBean> scoreDetailListBeans=bean.getProperties()==null?null:bean.getProperties().getScoreDetailList();
        if(CollectionUtils.isNotEmpty(scoreDetailListBeans)) {
            for (int i = 0; i < scoreDetailListBeans.size(); i++) {
                // The loop counter is copied into a final local so the listener can find its own
                // entry. Every dimension gets both a row and an entry, so row i and entry i match.
                final int finalI = i;
                PublisherDataBean.ComponentsBean.PropertiesBean.ScoreDetailListBean scoreDetailListBean = scoreDetailListBeans.get(finalI);
                final View scoreItemView = View.inflate(mRootView.getContext(), R.layout.commonbiz_publisher_shop_score_item,null);
                TextView mTvTitle = scoreItemView.findViewById(R.id.tv_title);
                ZenvelixRatingBar mFrbRating = scoreItemView.findViewById(R.id.frb_rate_star);
                mTvTitle.setText(scoreDetailListBean.getDimension());
                PublisherPostBean.ScoreDetailListBean scoreDetailListBean2 = new PublisherPostBean.ScoreDetailListBean();
                scoreDetailListBean2.dimension = scoreDetailListBean.getDimension();
                scoreDetailListBean2.dimensionId = scoreDetailListBean.getDimensionId();
                scoreDetailListBean2.score = 0;
                subScores.add(scoreDetailListBean2);
                mFrbRating.setOnRatingChangeListener(new ZenvelixRatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float rating) {
                        //点击打点
                        UniApi.getUserTracker().uploadClickProps(scoreItemView, "seller_score", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".seller_score.d0");
                        PublisherPostBean.ScoreDetailListBean scoreDetailListBean = subScores.get(finalI);
                        // The score is twice the star value; for example, 3.5 stars is stored as
                        // 7.
                        scoreDetailListBean.score = (int) (rating * 2);
                        subScores.set(finalI, scoreDetailListBean);
                    }
                });
                mWidget.mLlItemContainer.addView(scoreItemView);
            }
        }
    }

    @Override
    public boolean checkDataReady() {
        // False when there are no dimensions or when any dimension still has score 0.
        if (!CollectionUtils.isNotEmpty(subScores)) {
            return false;
        }
        for (PublisherPostBean.ScoreDetailListBean bean : subScores) {
            if (bean.score == 0) {
                return false;
            }
        }
        return true;
        }
    }
