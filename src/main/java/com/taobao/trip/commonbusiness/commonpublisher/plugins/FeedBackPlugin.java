/*
 * Draws one row per score dimension under a titled container, each with a star bar, a description
 * label and a feedback edit box. Each row's rating listener logs a click, notifies the data
 * listener, shows the edit box for low ratings, sets the option description, and stores the rating
 * times two in that row's entry of mSubScores. mSubScores and mEditTextList are filled in the same
 * order, so getData can pair each score with its row's text. checkDataReady needs at least one row
 * and a nonzero score on every row.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonpublisher.widget.FeedBackWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : UI for feedback input and select plugin
 */
public class FeedBackPlugin extends BasePlugin {
    private final IPublisherBiz mBizHandler;
    private final ViewGroup mRootView;
    private final FeedBackWidget mWidget;
    private final List<PublisherPostBean.ScoreDetailListBean> mSubScores = new ArrayList<>();
    private final List<AppCompatEditText> mEditTextList = new ArrayList<>();
    /**
     * A rating of 3 stars or fewer shows the row's edit box; no code here hides it again if the
     * rating is later raised.
     */
    private final int SHOW_FEEDBACK_EDIT_THRESHOLD = 3;
    private OnDataChangedListener mDataChangedListener;

    public FeedBackPlugin(ViewGroup rootView, IPublisherBiz bizHandler) {
        mBizHandler = bizHandler;
        this.mRootView = rootView;
        mWidget = new FeedBackWidget(mRootView.getContext());
        rootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        // An empty list means no rows were bound, and it counts as not ready.
        if (CollectionUtils.isNotEmpty(mSubScores)) {
            for (PublisherPostBean.ScoreDetailListBean data : mSubScores) {
                if (data.score == 0) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean component) {
        super.bindData(component);
        PublisherDataBean.ComponentsBean.PropertiesBean properties = component.getProperties();
        mWidget.mTitle.setText(component.getName());
        if (properties != null && CollectionUtils.isNotEmpty(properties.getScoreDetailList())) {
            for (int i = 0; i < properties.getScoreDetailList().size(); i++) {
                View view = View.inflate(mRootView.getContext(), R.layout.commonbiz_publisher_feedback_item, null);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                ZenvelixRatingBar ratingBar = view.findViewById(R.id.frb_rate_star);
                TextView tvText = view.findViewById(R.id.tv_text);
                AppCompatEditText etFeedBackEdit = view.findViewById(R.id.et_feedback);
                PublisherDataBean.ComponentsBean.PropertiesBean.ScoreDetailListBean data = properties.getScoreDetailList().get(i);
                if (data != null) {
                    final List<PublisherDataBean.ComponentsBean.OptionBean> optionBeanList = data.getOption();
                    tvTitle.setText(data.getDimension());
                    etFeedBackEdit.setHint(data.getHit());
                    PublisherPostBean.ScoreDetailListBean scoreDetailListBean = new PublisherPostBean.ScoreDetailListBean();
                    scoreDetailListBean.dimension = data.getDimension();
                    scoreDetailListBean.dimensionId = data.getDimensionId();
                    scoreDetailListBean.score = 0;
                    mEditTextList.add(etFeedBackEdit);
                    mSubScores.add(scoreDetailListBean);
                    // Null dimensions add no entry, so the slot comes from the list size, which
                    // keeps it aligned with mEditTextList.
                    final int finalI = mSubScores.size() - 1;
                    bindRatingListener(finalI, view, ratingBar, tvText, etFeedBackEdit, optionBeanList);
                    mWidget.mContainer.addView(view);
                }
            }
            ExposureLoggingUtil.exposureLogging(mWidget.mContainer, ZenvelixPublisherActivity.sSpmAB + ".member_feed_back.d0");
        }
    }

    private void bindRatingListener(final int finalI, final View subItemView, ZenvelixRatingBar ratingBar, final TextView tvText, final AppCompatEditText etFeedBackEdit, final List<PublisherDataBean.ComponentsBean.OptionBean> optionBeanList) {
        ratingBar.setOnRatingChangeListener(new ZenvelixRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                UniApi.getUserTracker().uploadClickProps(subItemView, "member_feed_back", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".member_feed_back.d0");
                if (mDataChangedListener != null) {
                    mDataChangedListener.onGetUserData();
                }
                if (ratingCount <= SHOW_FEEDBACK_EDIT_THRESHOLD) {
                    etFeedBackEdit.setVisibility(View.VISIBLE);
                }
                // For example, a rating of 2 shows the description of the option at index 1.
                int index = (int) (ratingCount) - 1;
                if (CollectionUtils.isNotEmpty(optionBeanList) && index < optionBeanList.size()) {
                    tvText.setText(optionBeanList.get(index).getDesc());
                }
                PublisherPostBean.ScoreDetailListBean data = mSubScores.get(finalI);
                // For example, 2.5 stars is stored as 5, the same 0–10 scale as the evaluation
                // plugin.
                data.score = (int) (ratingCount * 2);
                mSubScores.set(finalI, data);
            }
        });
    }

    /**
     * Copies each row's trimmed text into the score entry with the same index, then returns the
     * list itself rather than a copy.
     */
    public List<PublisherPostBean.ScoreDetailListBean> getData() {
        for (int i = 0; i < mSubScores.size(); i++) {
            if (mEditTextList.size() > i && mEditTextList.get(i) != null && mEditTextList.get(i).getText() != null) {
                mSubScores.get(i).text = mEditTextList.get(i).getText().toString().trim();
            }
        }
        return mSubScores;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mDataChangedListener = listener;
    }
}
