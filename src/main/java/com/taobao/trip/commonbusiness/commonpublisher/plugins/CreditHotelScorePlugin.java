/*
 * Adds a star rating widget for one scoring dimension. bindData records the dimension id and name
 * from the properties, shows the name when present, and listens for rating changes, which are
 * logged and stored in score. Without properties the whole widget is hidden. The plugin always
 * reports ready, so an untouched rating leaves score at 0 without blocking publishing.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonpublisher.widget.CreditHotelScoreWidget;

import mivevan.android.uniapi.UniApi;

public class CreditHotelScorePlugin extends BasePlugin {
    private ViewGroup mRootView;
    private CreditHotelScoreWidget mWidget;
    private IPublisherBiz mBizHandler;

    public String dimensionId;
    public String dimensionName;
    /**
     * Twice the star count, truncated to an int: 3.5 stars gives 7 and 4 stars gives 8.
     */
    public int score;

    public CreditHotelScorePlugin(ViewGroup rootView, IPublisherBiz bizHandler) {
        mRootView = rootView;
        mBizHandler = bizHandler;
        mWidget = new CreditHotelScoreWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean componentsBean) {
        super.bindData(componentsBean);
        if(mWidget == null)return ;
        final PublisherDataBean.ComponentsBean.PropertiesBean propertiesBean = componentsBean.getProperties() ;
        if(propertiesBean != null){
            // The id and name are kept even when the name is empty; only the label's visibility
            // depends on the name.
            dimensionId = propertiesBean.getDimensionId() ;
            dimensionName = propertiesBean.getDimensionName();
            if(!TextUtils.isEmpty(propertiesBean.getDimensionName())){
                mWidget.mTvName.setText(propertiesBean.getDimensionName());
                mWidget.mTvName.setVisibility(View.VISIBLE);
            }else{
                mWidget.mTvName.setVisibility(View.GONE);
            }
            mWidget.mFrbRateStar.setOnRatingChangeListener(new ZenvelixRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float ratingCount) {
                    UniApi.getUserTracker().uploadClickProps(mWidget.mFrbRateStar, "credit-score", mBizHandler.getBizTypeParam(),ZenvelixPublisherActivity.sSpmAB +".credit-score.d0");
                    score = (int)(ratingCount*2);
                }
            });
            // The widget is shown again here, so a later bind with properties undoes an earlier
            // hide.
            mWidget.setVisibility(View.VISIBLE);
            ExposureLoggingUtil.exposureLogging(mWidget,ZenvelixPublisherActivity.sSpmAB +".credit-score.d0");
        }else{
            mWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean checkDataReady() {
        return true;
    }

    @Override
    public String dataNoReadyReason() {
        return null;
    }
}
