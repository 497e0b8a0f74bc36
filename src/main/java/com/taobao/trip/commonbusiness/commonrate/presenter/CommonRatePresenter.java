/*
 * Turns one page of the rate-list response into an ordered list of widget models. convertData is
 * the only public entry: it appends a tips banner, then on pages other than LOAD_MORE the score
 * card, the hotel filter bar and the tag tabs, then the rate cells built by RateCellModelUtil, and
 * finally the folded-rate entrance. The mHasRate flag is written by the rate-cell step and read by
 * the folded-entrance step, so those two must run in that order. When neither step produced
 * anything, a NoResultEvent is posted on the default EventBus.
 */
package com.taobao.trip.commonbusiness.commonrate.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.commonrate.bean.ItemStatistics;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.bean.ScoreInfo;
import com.taobao.trip.commonbusiness.commonrate.bean.ScoreItem;
import com.taobao.trip.commonbusiness.commonrate.bean.TabInfoItem;
import com.taobao.trip.commonbusiness.commonrate.events.NoResultEvent;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FoldedRateEntranceWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateScoreWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateTipsWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.TagTabWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import mivevan.android.uniapi.UniApi;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CommonRatePresenter {
    private static final String TAG = "CommonRatePresenter";
    /**
     * Assigned only in the constructor from the same config, so it is not null after construction.
     */
    private RateCellModelUtil mRateCellModelUtil;
    private RateConfigModel mRateConfigModel;
    /**
     * Holds the boolean returned by the last rate-cell build; addFoldedEntrance reads it to decide
     * whether to post the no-result event.
     */
    private boolean mHasRate;

    public CommonRatePresenter(RateConfigModel configModel) {
        this.mRateConfigModel = configModel;
        mRateCellModelUtil = new RateCellModelUtil(this.mRateConfigModel);
    }

    /**
     * Old-style sub-scores: parses the JSON array of ScoreItem and maps each item to one bar.
     * process is the score times 20, truncated, and processDesc is half the score with one
     * decimal, so a score of 4.0 gives a bar of 80 and the text 2.0. The pattern has no integer
     * digit, so a half-score below 1, such as 0.4, prints as .4.
     */
    private void fillScoreDetail(RateScoreWidgetModel rateScoreWidgetModel, List<RateScoreWidgetModel.SubScoreBean> subScoreBeanList, String scoreDetail) {
        List<ScoreItem> scoreItemList = JSON.parseArray(scoreDetail, ScoreItem.class);
        for (ScoreItem scoreItem : scoreItemList) {
            RateScoreWidgetModel.SubScoreBean subScoreBean = new RateScoreWidgetModel.SubScoreBean();
            subScoreBean.dimensionName = scoreItem.getDimensionName();
            subScoreBean.process = (int) (scoreItem.getScore() * 20.0F);
            DecimalFormat decimalFormat = new DecimalFormat(".0");
            subScoreBean.processDesc = decimalFormat.format(scoreItem.getScore() / 2.0);
            subScoreBeanList.add(subScoreBean);
        }
        rateScoreWidgetModel.isNewSttyle = false;
    }

    /**
     * New-style sub-scores: always emits exactly five beans, one per index. A null list, a short
     * list or a null entry yields a bean with empty text and zeros. A desc such as 85% has its
     * percent signs stripped to give progress 85, and score is parsed as the star count. A parse
     * failure is logged and leaves that number at 0, while the raw desc text is still kept.
     */
    private void fillScoreInfo(RateScoreWidgetModel rateScoreWidgetModel, List<RateScoreWidgetModel.SubScoreBean> subScoreBeanList, List<ScoreInfo> scoreInfoList) {
        for (int i = 0; i < 5; i++) {
            ScoreInfo scoreInfo;
            String content = "";
            int progress = 0;
            int scoreStarNum = 0;
            RateScoreWidgetModel.SubScoreBean subScoreBean = new RateScoreWidgetModel.SubScoreBean();
            if (null != scoreInfoList && i < scoreInfoList.size() && null != (scoreInfo = scoreInfoList.get(i))) {
                content = scoreInfo.getDesc();
                if (!TextUtils.isEmpty(content)) {
                    try {
                        progress = Integer.valueOf(content.replaceAll("%", ""));
                    } catch (Throwable e) {
                        UniApi.getLogger().e(TAG, "String to Integer error ", e);
                    }
                }

                if (!TextUtils.isEmpty(scoreInfo.getScore())) {
                    try {
                        scoreStarNum = Integer.parseInt(scoreInfo.getScore());
                    } catch (Throwable e) {
                        UniApi.getLogger().e(TAG, "String to Integer error ", e);
                    }
                }
            }
            subScoreBean.process = progress;
            subScoreBean.processDesc = content;
            subScoreBean.scoreStarNum = scoreStarNum;
            subScoreBeanList.add(subScoreBean);
        }
        rateScoreWidgetModel.isNewSttyle = true;
    }

    private void addFilterRank(PictureRateListReview rateList, List<BaseRateWidgetModel> result) {
        // Only the hotel business type gets a filter-and-rank bar; other types add nothing here.
        if (mRateConfigModel.getBizType() == RateConfigModel.TYPE_HOTEL) {
            FilterAndRankWidgetModel filterAndRankWidgetModel = new FilterAndRankWidgetModel();
            filterAndRankWidgetModel.spmB = mRateConfigModel.getSpmB();
            filterAndRankWidgetModel.pageName = mRateConfigModel.getPageName();
            // Server filters replace the model's list only when non-empty; otherwise the model's
            // own filterData is iterated as constructed.
            if (CollectionUtils.isNotEmpty(rateList.getFilters())) {
                filterAndRankWidgetModel.filterData.clear();
                filterAndRankWidgetModel.filterData.addAll(rateList.getFilters());
            }
            // One unselected tab per filter, titled with the filter name, in the same order as
            // filterData.
            for (PictureRateListReview.FilterBean filterBean : filterAndRankWidgetModel.filterData) {
                FilterAndRankWidgetModel.TabBean tabBean = new FilterAndRankWidgetModel.TabBean();
                tabBean.title = filterBean.getName();
                tabBean.isSelected = false;
                filterAndRankWidgetModel.filterTabs.add(tabBean);
            }
            result.add(filterAndRankWidgetModel);
        }
    }

    private void addFoldedEntrance(PictureRateListReview rateList, List<BaseRateWidgetModel> result) {
        PictureRateListReview.HideRateInfoBean hideRateInfo = rateList.getHideRateInfo();
        // The entrance needs a non-empty show message; without it, and with no rate cells from
        // this page, the result is treated as having no content.
        if (hideRateInfo != null && !TextUtils.isEmpty(hideRateInfo.getHideRateShowMsg())) {
            FoldedRateEntranceWidgetModel foldedRateEntranceWidgetModel = new FoldedRateEntranceWidgetModel();
            foldedRateEntranceWidgetModel.data = hideRateInfo;
            foldedRateEntranceWidgetModel.spmB = mRateConfigModel.getSpmB();
            result.add(foldedRateEntranceWidgetModel);
        } else {
            //没有折叠评价入口 并且没有正常评价时 发送无结果事件
            if (!mHasRate) {
                EventBus.getDefault().post(new NoResultEvent());
            }
        }
    }

    private void addRateCells(PictureRateListReview rateList, int pageNo, List<BaseRateWidgetModel> result) {
        if (mRateCellModelUtil != null) {
            // The boolean result becomes mHasRate, which addFoldedEntrance reads right after.
            mHasRate = mRateCellModelUtil.buildRateCellListModel(rateList, pageNo, result);
        }
    }

    private void addTips(PictureRateListReview rateList, List<BaseRateWidgetModel> result) {
        PictureRateListReview.HideRateInfoBean hideRateInfo = rateList.getHideRateInfo();
        // A tips banner is added only when the hidden-rate info carries a non-empty page header
        // title.
        if (hideRateInfo != null && !TextUtils.isEmpty(hideRateInfo.getHidePageHeaderTitle())) {
            RateTipsWidgetModel rateTipsWidgetModel = new RateTipsWidgetModel();
            rateTipsWidgetModel.data = hideRateInfo;
            rateTipsWidgetModel.spmB = mRateConfigModel.getSpmB();
            result.add(rateTipsWidgetModel);
        }
    }

    private void addStatistics(PictureRateListReview rateList, BaseCommonRateFragment.RefreshState refreshState, List<BaseRateWidgetModel> result) {
        ItemStatistics itemStatistic = rateList.getItemStatistic();
        // Skipping LOAD_MORE keeps the score card, filter bar and tag tabs from being added again
        // with each further page.
        if (itemStatistic != null && refreshState != BaseCommonRateFragment.RefreshState.LOAD_MORE) {
            addScoreModel(result, itemStatistic);

            addFilterRank(rateList, result);

            addTagTab(result, itemStatistic);
        }
    }

    private void addScoreModel(List<BaseRateWidgetModel> result, ItemStatistics itemStatistic) {
        // A total score of zero or less suppresses the whole score card, sub-scores included.
        if (itemStatistic.getTotalScore() > 0) {
            RateScoreWidgetModel rateScoreWidgetModel = new RateScoreWidgetModel();
            // For a rate count of 128, this reads 128条点评.
            rateScoreWidgetModel.rateNumInfo = itemStatistic.getRateCnt() + "条点评";
            rateScoreWidgetModel.totalDimension = itemStatistic.getScoreDesc();
            fillTotalScore(itemStatistic, rateScoreWidgetModel);
            List<RateScoreWidgetModel.SubScoreBean> subScoreBeanList = new ArrayList<>();
            List<ScoreInfo> scoreInfoList = itemStatistic.getScoreInfo();
            String scoreDetail = itemStatistic.getScoreDetail();
            // A non-empty scoreDetail JSON string takes precedence; the scoreInfo list is used
            // only when it is empty, and each path sets isNewSttyle to match.
            if (!TextUtils.isEmpty(scoreDetail)) {
                fillScoreDetail(rateScoreWidgetModel, subScoreBeanList, scoreDetail);
            } else {
                fillScoreInfo(rateScoreWidgetModel, subScoreBeanList, scoreInfoList);
            }
            rateScoreWidgetModel.subScoreList.clear();
            rateScoreWidgetModel.subScoreList.addAll(subScoreBeanList);
            result.add(rateScoreWidgetModel);
        }
    }

    private void addTagTab(List<BaseRateWidgetModel> result, ItemStatistics itemStatistic) {
        // The tag widget is added whenever statistics exist, even with no tabs, in which case its
        // tag list is left unset.
        TagTabWidgetModel tagTabWidgetModel = new TagTabWidgetModel();
        tagTabWidgetModel.setMaxLine(itemStatistic.maxLine);
        tagTabWidgetModel.spmb = mRateConfigModel.getSpmB();
        TabInfoItem[] tabInfo = itemStatistic.getTabInfo();
        if (tabInfo != null && tabInfo.length > 0) {
            List<TagTabWidgetModel.TagModel> tagModels = new ArrayList<>();
            for (TabInfoItem tabInfoItem : tabInfo) {
                TagTabWidgetModel.TagModel tagModel = new TagTabWidgetModel.TagModel();
                String tabName = tabInfoItem.getTabName();
                // Detail is appended after a space, so tab name A with detail 12 becomes A 12.
                if (!TextUtils.isEmpty(tabInfoItem.getTabDetail())) {
                    tabName = tabName + " " + tabInfoItem.getTabDetail();
                }
                tagModel.setName(tabName);
                // Type is 2 when isClick equals true in any letter case; otherwise it is 0 when
                // attitude is exactly -1, and 1 for anything else. A clickable tab is therefore 2
                // whatever its attitude.
                int type = "true".equalsIgnoreCase(tabInfoItem.getIsClick()) ? 2 : TextUtils.equals(tabInfoItem.getAttitude(), "-1") ? 0 : 1;
                tagModel.setType(type);
                tagModel.reqType = tabInfoItem.getType();
                tagModel.setId(tabInfoItem.getTabId());
                tagModel.setTabCode(tabInfoItem.getTabCode());
                tagModels.add(tagModel);
            }
            tagTabWidgetModel.setTagList(tagModels);
        }
        tagTabWidgetModel.setShowLine(true);
        tagTabWidgetModel.setExpandable(itemStatistic.isTagsExpand);
        result.add(tagTabWidgetModel);
    }

    /**
     * Shows the total on a half scale, truncated to one decimal: 9 becomes 4.5, and 9.3 becomes
     * 4.6 because 4.65 is rounded down. Division by two always terminates, so divide needs no math
     * context. Any other failure is logged and leaves totalScore unset.
     */
    private void fillTotalScore(ItemStatistics itemStatistic, RateScoreWidgetModel rateScoreWidgetModel) {
        try {
            String totalScore = null;
            try {
                if (itemStatistic.getTotalScore() > 0) {
                    totalScore = BigDecimal.valueOf(itemStatistic.getTotalScore()).divide(BigDecimal.valueOf(2.0)).setScale(1, BigDecimal.ROUND_DOWN).toString();
                }
            } catch (NumberFormatException e) {
                UniApi.getLogger().e("caculateScore", e.getStackTrace().toString());
            }
            rateScoreWidgetModel.totalScore = totalScore;
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "NewCommentListConverter String.format error ", e);
        }
    }

    /**
     * Returns null only when the config is missing; a null rateList gives an empty list. The list
     * order is the order of the calls below, and the folded entrance must come after the rate
     * cells because it reads mHasRate.
     */
    public List<BaseRateWidgetModel> convertData(PictureRateListReview rateList, int pageNo, BaseCommonRateFragment.RefreshState refreshState) {
        List<BaseRateWidgetModel> result = null;
        if (mRateConfigModel == null) {
            UniApi.getLogger().e(TAG, "mRateConfigModel is null");
            return result;
        }
        result = new ArrayList<>();
        if (rateList != null) {
            //提示
            addTips(rateList, result);

            //统计信息
            addStatistics(rateList, refreshState, result);

            //评价列表
            addRateCells(rateList, pageNo, result);

            //折叠评价入口
            addFoldedEntrance(rateList, result);
        }
        return result;
    }
}
