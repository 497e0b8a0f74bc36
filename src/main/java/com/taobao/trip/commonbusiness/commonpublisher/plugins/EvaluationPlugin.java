/*
 * Shows a row of main-score animation views and, from bindData's properties, one star-bar row per
 * score dimension. Tapping the nth main view sets currentMainScore to n, plays that view's
 * animation and resets the others, reveals the sub-score rows, and, while linkage is on, sets
 * every sub star bar to that score. Each star bar stores its rating times two in its own entry of
 * subScores. A rating set by hand turns linkage off for good, so later main taps stop overwriting
 * sub scores. checkDataReady only asks for a main score.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonpublisher.widget.EvaluationWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : UI for evaluation plugin
 * Main Score、Sub Score
 */
public class EvaluationPlugin extends BasePlugin {
    private IPublisherBiz mBizHandler;
    private ViewGroup mRootView;
    private EvaluationWidget mWidget;
    /**
     * One entry per non-null dimension, in the same order as the rows in llSubEvaluationContainer;
     * each score stays 0 until its bar is rated.
     */
    public List<PublisherPostBean.ScoreDetailListBean> subScores = new ArrayList<>();
    /**
     * 0 means no main score has been picked; a tap sets it to the view's position plus one.
     */
    public int currentMainScore;
    /**
     * Only a star change caused by a main tap keeps this true; any hand rating sets it false, and
     * nothing here sets it back to true after that.
     */
    private boolean isLinkage = true;   //默认触发联动
    /**
     * True only while a main tap is pushing its score into the sub bars, so those changes log no
     * click and keep linkage on.
     */
    private boolean isMainScoreTrigger = false; //默认不是主动点击父级评价触发的子级评价
    /**
     * Makes the intro animation and its end listener happen on the first bindData only.
     */
    private boolean isFirstInit = true;
    /**
     * One flag per main view, true until that view is tapped or its intro animation ends; it
     * decides whether the animation's end rewinds the view to frame 0.
     */
    private List<Boolean> isFirstInitAnimation = new ArrayList<>();
    private OnDataChangedListener mDataChangedListener;

    public EvaluationPlugin(ViewGroup rootView, IPublisherBiz bizHandler) {
        mBizHandler = bizHandler;
        this.mRootView = rootView;
        mWidget = new EvaluationWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        return currentMainScore != 0;
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean component) {
        super.bindData(component);
        PublisherDataBean.ComponentsBean.PropertiesBean properties = component.getProperties();
        if (properties != null && CollectionUtils.isNotEmpty(properties.getTotalScore())) {
            // Fills only as many labels as both the score list and the widget have.
            for (int j = 0; j < properties.getTotalScore().size() && j < mWidget.mScoreTextList.size(); j++) {
                mWidget.mScoreTextList.get(j).setText(properties.getTotalScore().get(j));
            }
            mWidget.llMainScoreContainer.setVisibility(View.VISIBLE);
            ExposureLoggingUtil.exposureLogging(mWidget.llMainScoreContainer, ZenvelixPublisherActivity.sSpmAB + ".rate.d0");
        } else {
            // INVISIBLE rather than GONE, so the container keeps its space in the layout.
            mWidget.llMainScoreContainer.setVisibility(View.INVISIBLE);
        }
        if (properties != null && CollectionUtils.isNotEmpty(properties.getScoreDetailList())) {
            for (int i = 0; i < properties.getScoreDetailList().size(); i++) {
                View view = View.inflate(mRootView.getContext(), R.layout.commonbiz_publisher_sub_evaluation_item, null);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                ZenvelixRatingBar ratingBar = view.findViewById(R.id.frb_rate_star);
                TextView tvText = view.findViewById(R.id.tv_text);
                PublisherDataBean.ComponentsBean.PropertiesBean.ScoreDetailListBean data = properties.getScoreDetailList().get(i);
                if (data != null) {
                    final List<PublisherDataBean.ComponentsBean.OptionBean> optionBeanList = data.getOption();
                    tvTitle.setText(data.getDimension());
                    PublisherPostBean.ScoreDetailListBean scoreDetailListBean = new PublisherPostBean.ScoreDetailListBean();
                    scoreDetailListBean.dimension = data.getDimension();
                    scoreDetailListBean.dimensionId = data.getDimensionId();
                    scoreDetailListBean.score = 0;
                    subScores.add(scoreDetailListBean);
                    // Uses the list size rather than i because null dimensions add no entry, so
                    // this captures the row's own slot.
                    final int finalI = subScores.size() - 1;
                    ratingBar.setOnRatingChangeListener(new ZenvelixRatingBar.OnRatingChangeListener() {
                        @Override
                        public void onRatingChange(float ratingCount) {
                            if (!isMainScoreTrigger) {
                                UniApi.getUserTracker().uploadClickProps(ratingBar, "subRate", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".subRate.d0");
                            }
                            // A hand rating sets linkage to false; a rating pushed by a main tap
                            // sets it to true.
                            isLinkage = isMainScoreTrigger;   //父级评论触发的子级评价参与联动
                            // A rating of 4 picks the option at index 3 as the description.
                            int index = (int) (ratingCount) - 1;
                            if (CollectionUtils.isNotEmpty(optionBeanList) && index < optionBeanList.size()) {
                                tvText.setText(optionBeanList.get(index).getDesc());
                            }
                            PublisherPostBean.ScoreDetailListBean data = subScores.get(finalI);
                            //注意点：评分是 0-10分的，由 0-5星代替，所以*2
                            data.score = (int) (ratingCount * 2);
                            subScores.set(finalI, data);
                        }
                    });
                    mWidget.llSubEvaluationContainer.addView(view);
                }
            }
        }

        for (int i = 0; i < mWidget.mLottieViewList.size(); i++) {
            final int finalI = i;
            mWidget.mLottieViewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UniApi.getUserTracker().uploadClickProps(v, "rate", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".rate.d0");
                    if (mDataChangedListener != null) {
                        mDataChangedListener.onGetUserData();
                    }
                    // For example, a tap on the view at index 2 gives a main score of 3.
                    currentMainScore = finalI + 1;
                    for (int j = 0; j < mWidget.mLottieViewList.size(); j++) {
                        //加动效
                        if (j == finalI) {
                            // Marks this view's intro as over, so the end of the animation started
                            // by the tap does not rewind it.
                            if (j < isFirstInitAnimation.size()) {
                                isFirstInitAnimation.set(j, false);
                            }
                            mWidget.mLottieViewList.get(j).playAnimation();
                        } else {
                            mWidget.mLottieViewList.get(j).cancelAnimation();
                            mWidget.mLottieViewList.get(j).setProgress(0);
                        }
                    }
                    mWidget.llSubEvaluationContainer.setVisibility(View.VISIBLE);
                    ExposureLoggingUtil.exposureLogging(mWidget.llSubEvaluationContainer, ZenvelixPublisherActivity.sSpmAB + ".subRate.d0");

                    if (isLinkage) {    //联动：所有子级评价设为主评分
                        for (int i = 0; i < mWidget.llSubEvaluationContainer.getChildCount(); i++) {
                            // The cast expects each sub item's root to be a RelativeLayout, as in
                            // the inflated item layout.
                            RelativeLayout itemView = (RelativeLayout) mWidget.llSubEvaluationContainer.getChildAt(i);
                            ZenvelixRatingBar subScoreRatingBar = itemView.findViewById(R.id.frb_rate_star);
                            // Set before each setStar so that the bar's change listener treats the
                            // change as main-driven and keeps linkage on.
                            isMainScoreTrigger = true; //父级评论主动触发了子级评论
                            subScoreRatingBar.setStar(currentMainScore);
                        }
                    }
                    // Reset after the loop, so later star changes count as hand ratings.
                    isMainScoreTrigger = false;
                }
            });
        }

        // Plays every main view's animation once and, when it ends, rewinds the view to frame 0
        // unless a tap has already cleared its flag; the try/catch covers list access by index in
        // that callback.
        if (isFirstInit) {
            //专门用于解决 lottie 第一次被添加播放动效
            for (int h = 0; h < mWidget.mLottieViewList.size(); h++) {
                mWidget.mLottieViewList.get(h).playAnimation();
                isFirstInitAnimation.add(true);
                final int finalIndex = h;
                mWidget.mLottieViewList.get(h).addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        try {
                            if (isFirstInitAnimation.get(finalIndex)) {
                                mWidget.mLottieViewList.get(finalIndex).setProgress(0);
                            }
                            isFirstInitAnimation.set(finalIndex, false);
                        } catch (Exception e) {
                            UniApi.getLogger().e("EvaluationPlugin", "List operate exception");
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            isFirstInit = false;
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mDataChangedListener = listener;
    }

}
