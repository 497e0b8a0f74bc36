/*
 * Shows the overall rating score and per-dimension sub-scores in one of two styles, both inflated
 * from a single layout. bindData uses the model's isNewSttyle flag to choose between them. The
 * normal style fills up to four fixed sub-score rows, and the new style shows a star bar, a
 * rating-count text and a list of sub-score views built again on each bind. Only the chosen
 * style's container is left visible.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateScoreWidgetModel;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class RateScoreWidget extends BaseRateWidget {

    private TextView mTvScore;
    private TextView mTvScoreDesc;

    private TextView mTvScoreNew;
    private ZenvelixRatingBar mFrbRateStar;
    private TextView mTvRateNum;


    /**
     * Four fixed sub-score rows used only by the normal style; they are hidden on each bind and
     * shown again one by one as data fills them.
     */
    private LinearLayout mSubscoreContainer1;
    private LinearLayout mSubscoreContainer2;
    private LinearLayout mSubscoreContainer3;
    private LinearLayout mSubscoreContainer4;

    /**
     * Holds the new-style sub-score views, which are created in code rather than taken from the
     * layout.
     */
    private LinearLayout mLlSubScoreContainer;

    private ViewGroup mParent;
    private LinearLayout mLlNewLayout;
    private LinearLayout mLlNormalLayout;


    public RateScoreWidget(Context context) {
        super(context);
        initView(context);
    }

    public RateScoreWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RateScoreWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Fills one fixed row with the dimension name, the progress value and its description, then
     * makes the row visible. The row must contain the three child ids looked up here.
     */
    private void bindSubScoreRow(LinearLayout layout, RateScoreWidgetModel.SubScoreBean subScore) {
        TextView tvText = layout.findViewById(R.id.tv_sub_rate_text);
        ProgressBar pbBar = layout.findViewById(R.id.pb_sub_rate_bar);
        TextView tvScore = layout.findViewById(R.id.tv_sub_rate_score);
        tvText.setText(subScore.dimensionName);
        pbBar.setProgress(subScore.process);
        tvScore.setText(subScore.processDesc);
        layout.setVisibility(View.VISIBLE);

    }

    /**
     * Clears the container and inflates one sub-score view per entry. A list with 3 entries
     * therefore always leaves exactly 3 views, whatever was shown before. The list must not be
     * null, because size() is called on it.
     */
    private void bindSubScoreList(LinearLayout mLlSubScoreContainer, List<RateScoreWidgetModel.SubScoreBean> subScoreList) {
        mLlSubScoreContainer.removeAllViews();
        for (int i = 0; i < subScoreList.size(); i++) {
            View newSubScore = LayoutInflater.from(getContext()).inflate(R.layout.commonbiz_common_rate_sub_score_layout, mLlSubScoreContainer, false);
            ZenvelixRatingBar subFrbScore = newSubScore.findViewById(R.id.frb_score);
            ProgressBar subPbBar = newSubScore.findViewById(R.id.pb_sub_rate_bar);
            TextView subTvScore = newSubScore.findViewById(R.id.tv_sub_rate_score);
            // scoreStarNum sets both how many stars are drawn and how many are filled, so each
            // sub-score bar appears fully filled.
            subFrbScore.setStarCount(subScoreList.get(i).scoreStarNum);
            subFrbScore.setStar(subScoreList.get(i).scoreStarNum);
            subPbBar.setProgress(subScoreList.get(i).process);
            subTvScore.setText(subScoreList.get(i).processDesc);
            mLlSubScoreContainer.addView(newSubScore);
        }
    }

    @Override
    public void bindData(int pos, BaseRateWidgetModel model) {
        if (model instanceof RateScoreWidgetModel) {
            RateScoreWidgetModel data = (RateScoreWidgetModel) model;
            // The flag picks the layout. When false, the normal style with fixed rows is used;
            // when true, the new star-based style is used.
            if (!data.isNewSttyle) {
                mTvScore.setText(data.totalScore);
                mTvScoreDesc.setText(data.totalDimension);
                mSubscoreContainer1.setVisibility(View.GONE);
                mSubscoreContainer2.setVisibility(View.GONE);
                mSubscoreContainer3.setVisibility(View.GONE);
                mSubscoreContainer4.setVisibility(View.GONE);
                // Rows are filled in list order and at most four entries are used. For example, a
                // list of 2 shows rows 1 and 2 while rows 3 and 4 stay GONE, and a fifth entry is
                // never shown.
                if (CollectionUtils.isNotEmpty(data.subScoreList)) {
                    bindSubScoreRow(mSubscoreContainer1, data.subScoreList.get(0));
                    if (data.subScoreList.size() > 1) {
                        bindSubScoreRow(mSubscoreContainer2, data.subScoreList.get(1));
                    }
                    if (data.subScoreList.size() > 2) {
                        bindSubScoreRow(mSubscoreContainer3, data.subScoreList.get(2));
                    }
                    if (data.subScoreList.size() > 3) {
                        bindSubScoreRow(mSubscoreContainer4, data.subScoreList.get(3));
                    }

                }
                // Switching visibility on every bind matters because a recycled widget may have
                // shown the other style last time.
                mLlNewLayout.setVisibility(View.GONE);
                mLlNormalLayout.setVisibility(View.VISIBLE);
            } else {
                mTvScoreNew.setText(data.totalScore);
                // totalScore is a string, so it is parsed for the star bar. "4.5" gives 4.5 stars,
                // while text that is not a number throws and is caught, leaving the stars as they
                // were and logging the error.
                try {
                    mFrbRateStar.setStar(Float.parseFloat(data.totalScore));
                } catch (Exception e) {
                    UniApi.getLogger().e(RateScoreWidget.class.getSimpleName(), "totalScoreStarCount format exception :: " + e.toString());
                }
                mTvRateNum.setText(data.rateNumInfo);
                // Unlike the normal style, this path does not check subScoreList for null or empty
                // before building the list.
                bindSubScoreList(mLlSubScoreContainer, data.subScoreList);
                mLlNormalLayout.setVisibility(View.GONE);
                mLlNewLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both style containers come from this single layout, so every view field is set once here
        // and bindData only toggles between them.
        View rootView = inflater.inflate(R.layout.commonbiz_rate_score_normal, this);

        mLlNormalLayout = rootView.findViewById(R.id.ll_normal_style_container);
        mTvScore = rootView.findViewById(R.id.tv_score);
        mTvScoreDesc = rootView.findViewById(R.id.tv_score_desc);
        mSubscoreContainer1 = rootView.findViewById(R.id.layout_sub_rate_container_1);
        mSubscoreContainer2 = rootView.findViewById(R.id.layout_sub_rate_container_2);
        mSubscoreContainer3 = rootView.findViewById(R.id.layout_sub_rate_container_3);
        mSubscoreContainer4 = rootView.findViewById(R.id.layout_sub_rate_container_4);

        mLlNewLayout = rootView.findViewById(R.id.ll_new_style_container);
        mTvScoreNew = rootView.findViewById(R.id.tv_score_new);
        // The lookups without rootView search from this widget, which finds the same views because
        // the layout was inflated into this.
        mFrbRateStar = findViewById(R.id.frb_rate_star);
        mTvRateNum = findViewById(R.id.tv_rate_num);
        mLlSubScoreContainer = findViewById(R.id.ll_sub_score_container);

    }
}
