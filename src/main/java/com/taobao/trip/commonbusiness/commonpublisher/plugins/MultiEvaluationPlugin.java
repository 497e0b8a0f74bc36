/*
 * Builds one star-rating row per scored dimension given to bindData and adds each row to the
 * widget's container. It keeps a parallel list of post beans whose scores the rating listeners
 * fill in. The host builds the plugin on a parent view group, calls bindData with the component
 * configuration, and later asks checkDataReady whether every dimension has been rated. A rating
 * change also notifies the optional data-changed listener and uploads a click event. The container
 * gets one exposure log after all rows are built.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonpublisher.widget.MultiEvaluationWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 多维
 */
//发布用的plugin
public class MultiEvaluationPlugin extends BasePlugin {
    private ViewGroup mRootView;
    private IPublisherBiz mBizHandler;
    private MultiEvaluationWidget mWidget;
    private OnDataChangedListener mDataChangedListener;
    /**
     * One entry per non-null dimension, in the order the rows were added. Each starts at score 0,
     * which checkDataReady treats as not yet rated.
     */
    public List<PublisherPostBean.ScoreDetailListBean> subScores = new ArrayList<>();

    public MultiEvaluationPlugin(ViewGroup rootView, IPublisherBiz handler) {
        mBizHandler = handler;
        mRootView = rootView;
        mWidget = new MultiEvaluationWidget(mRootView.getContext());
        rootView.addView(mWidget);
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean bean) {
        super.bindData(bean);
        PublisherDataBean.ComponentsBean.PropertiesBean propertiesBean = bean.getProperties();
        // With no properties or an empty dimension list, no rows are added and the exposure log is
        // skipped. subScores then stays empty, so checkDataReady keeps returning false.
        if (propertiesBean == null || !CollectionUtils.isNotEmpty(propertiesBean.getScoreDetailList())) {
            return;
        }
        for (int i = 0; i < propertiesBean.getScoreDetailList().size(); i++) {
            //这里view设为final传到OnRatingListener中
            final View subItemView = View.inflate(mRootView.getContext(), R.layout.commonbiz_publisher_multi_evaluation_item, null);
            TextView mTvTitle = subItemView.findViewById(R.id.tv_title);
            ZenvelixRatingBar mFrbRating = subItemView.findViewById(R.id.frb_rate_star);
            TextView mTvText = subItemView.findViewById(R.id.tv_text);
            PublisherDataBean.ComponentsBean.PropertiesBean.ScoreDetailListBean detailListBean = propertiesBean.getScoreDetailList().get(i);
            // A null dimension gets no row and no subScores entry. That is why the listener index
            // below is taken from the size of subScores rather than from the loop counter.
            if (detailListBean == null) {
                continue;
            }
            //这里给optionBeanList赋值，是需要在下面添加星星rate改变回调监听用
            final List<PublisherDataBean.ComponentsBean.OptionBean> optionBeanList = detailListBean.getOption();
            mTvTitle.setText(detailListBean.getDimension());
            PublisherPostBean.ScoreDetailListBean scoreDetailListBean = new PublisherPostBean.ScoreDetailListBean();
            scoreDetailListBean.dimension = detailListBean.getDimension();
            scoreDetailListBean.dimensionId = detailListBean.getDimensionId();
            scoreDetailListBean.score = 0;
            subScores.add(scoreDetailListBean);
            //这里给index值，是需要在下面添加星星rate改变回调监听用
            final int index = subScores.size() - 1;
            mFrbRating.setOnRatingChangeListener(new ZenvelixRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float rating) {
                    if (mDataChangedListener != null) {
                        mDataChangedListener.onGetUserData();
                    }
                    //点击打点
                    UniApi.getUserTracker().uploadClickProps(subItemView, "multi_rate", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".multi_rate.d0");
                    //rating 1-5  对应option的 下标 0-4
                    int i = (int) rating - 1;
                    // The label changes only when options exist and the derived index is below
                    // their count. For example, 3 stars picks option 2, and with four options a
                    // 5-star rating leaves the label unchanged.
                    if (CollectionUtils.isNotEmpty(optionBeanList) && i < optionBeanList.size()) {
                        mTvText.setText(optionBeanList.get(i).getDesc());
                    }
                    //这里存放用户选择的星星评分
                    PublisherPostBean.ScoreDetailListBean scoreDetailListBean = subScores.get(index);
                    // The stored score is twice the star value, so 4 stars becomes 8 and 2.5 stars
                    // becomes 5. A rating of 0 sets it back to 0 and makes checkDataReady fail
                    // again.
                    scoreDetailListBean.score = (int) (rating*2);
                    subScores.set(index,scoreDetailListBean);
                }
            });
            mWidget.mContainer.addView(subItemView);
        }
        //曝光
        ExposureLoggingUtil.exposureLogging(mWidget.mContainer,ZenvelixPublisherActivity.sSpmAB+".multi_rate.d0");
    }

    @Override
    public boolean checkDataReady() {
        // Ready only when at least one dimension exists and every entry has a nonzero score.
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

    public void setOnDataChangedListener(OnDataChangedListener dataChangedListener) {
        this.mDataChangedListener = dataChangedListener;
    }
}
