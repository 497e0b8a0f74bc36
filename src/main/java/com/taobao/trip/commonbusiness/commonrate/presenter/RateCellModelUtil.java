/*
 * Turns one page of rate data from the server into display models for the rate list cells.
 * buildRateCellListModel is the entry point: for each non-null item it creates a
 * RateCellWidgetModel, runs the private fill helpers on it in a fixed order, each writing its own
 * fields, then appends the whole page to the caller's list at once. The RateConfigModel given to
 * the constructor is the only shared state. Its business type decides whether check-in or score
 * sub text is built, whether replies are filled and whether the reply button shows, and it
 * supplies the spm and page name. Media and score detail JSON are parsed with fastjson; a parse
 * failure is logged and leaves that field unset instead of dropping the cell.
 */
package com.taobao.trip.commonbusiness.commonrate.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.commonrate.bean.ItemReplies;
import com.taobao.trip.commonbusiness.commonrate.bean.MediaInfo;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateItem;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateCellWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个类把返回的数据转化为Cell所要显示的数据
 */

public class RateCellModelUtil {
    private static final String TAG = RateCellModelUtil.class.getSimpleName();
    /**
     * Read on every build and compared per item, so it must be non-null before
     * buildRateCellListModel is called.
     */
    private RateConfigModel mRateConfigModel;

    public RateCellModelUtil(RateConfigModel rateConfigModel){
        mRateConfigModel = rateConfigModel;
    }

    /**
     * 填充回复
     */
    private void fillReviewReply(RateCellWidgetModel rateCellWidgetModel, ItemReplies itemReply) {
        // Handles reply type 0, an added review; if several such replies exist, the last one in
        // the list overwrites the earlier ones.
        rateCellWidgetModel.reviewAddTitle = itemReply.getHeadNote();
        rateCellWidgetModel.reviewAddContent = itemReply.getContent();
        if (!TextUtils.isEmpty(itemReply.getMediaInfo())) {
            try {
                List <String> tempImageUrlList = new ArrayList <>();
                // Media info is a JSON array string, and only each entry's url is kept, in array
                // order; any exception from parsing or iterating is caught below, so a bad reply
                // never stops the cell from being built.
                List <MediaInfo> mediaInfoList = JSON.parseArray(itemReply.getMediaInfo(), MediaInfo.class);
                for (MediaInfo info : mediaInfoList) {
                    tempImageUrlList.add(info.getUrl());
                }
                rateCellWidgetModel.reviewImgUrlList = tempImageUrlList;
            } catch (Throwable throwable) {
                UniApi.getLogger().e(TAG, "JSONArray.parseArray MediaInfo error", throwable);
            }
        }
        // Set even when the media JSON failed to parse, in which case reviewImgUrlList keeps its
        // previous value.
        rateCellWidgetModel.hasReview = true;
    }

    /**
     * Handles reply type 1: a parent id of 0 marks a reply to the main review and fills the
     * ForMain fields, any other parent id fills the plain store reply fields, and the last
     * matching reply in the list wins.
     */
    private void fillStoreReply(RateCellWidgetModel rateCellWidgetModel, ItemReplies itemReply) {
        if(itemReply.getParentId() == 0){
            rateCellWidgetModel.storeReplyTitleForMain = itemReply.getHeadNote();
            rateCellWidgetModel.storeReplyContentForMain = itemReply.getContent();
            rateCellWidgetModel.hasStoreReplyForMain = true;
        }else{
            rateCellWidgetModel.storeReplyTitle = itemReply.getHeadNote();
            rateCellWidgetModel.storeReplyContent = itemReply.getContent();
            rateCellWidgetModel.hasStoreReply = true;
        }
    }

    /**
     * Same split as fillStoreReply for reply type 2: parent id 0 fills the ForMain hotel fields,
     * any other value the plain hotel reply fields.
     */
    private void fillHotelReply(RateCellWidgetModel rateCellWidgetModel, ItemReplies itemReply) {
        if(itemReply.getParentId() == 0){
            rateCellWidgetModel.hotelReplyTitleForMain = itemReply.getHeadNote();
            rateCellWidgetModel.hotelReplyContentForMain = itemReply.getContent();
            rateCellWidgetModel.hasHotelReplyForMain = true;
        }else{
            rateCellWidgetModel.hotelReplyTitle = itemReply.getHeadNote();
            rateCellWidgetModel.hotelReplyContent = itemReply.getContent();
            rateCellWidgetModel.hasHotelReply = true;
        }
    }

    /**
     * Halves a score string for the score sub text, e.g. "9" becomes "4.5" and "10" becomes "5.0";
     * returns null for an empty or non-numeric input, logging the format failure instead of
     * throwing.
     */
    private String halveScore(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            try {
                BigDecimal minuend = new BigDecimal(s);
                BigDecimal result = minuend.divide(new BigDecimal(2));
                // ROUND_DOWN truncates the result to one decimal. For example, "7.3" gives 3.65,
                // shown as "3.6". Dividing by 2 always terminates, so divide cannot throw here.
                return result.setScale(1, BigDecimal.ROUND_DOWN).toString();
            } catch (NumberFormatException e) {
                UniApi.getLogger().e("caculateScore", e.getStackTrace().toString());
            }
        }
        return null;
    }

    /**
     * 填充Item的基础信息
     */
    private void fillItemInfo(int nextSerial, int pos, PictureRateItem item, RateCellWidgetModel rateCellWidgetModel) {
        // Example: nextSerial 2 at position 3 gives (2 - 1) * 20 + 3 = 23, and nextSerial 1 gives
        // 0 to 19. pos is the raw array index, so a skipped null item leaves a gap in the
        // numbering.
        int index = (nextSerial - 1) * 20 + pos;//每页20个，以此计算在整个列表里的index
        rateCellWidgetModel.indexInList = index;
        rateCellWidgetModel.avatarUrl = item.getUserIcon();
        rateCellWidgetModel.nickName = item.getUserNick();
        rateCellWidgetModel.topRateIconUrl = item.getTopStatusImg();

        rateCellWidgetModel.jumpToDetailUrl = item.getJumpInfo();
        rateCellWidgetModel.avatarJumpInfo = item.userJumpInfo;
        rateCellWidgetModel.jumpToComment = item.moreReplyJumpInfo;
        rateCellWidgetModel.replyCount = item.getReplyCount();
        rateCellWidgetModel.like = item.like;
        rateCellWidgetModel.userLevel = item.userLevel;
        rateCellWidgetModel.userLevelIcon = item.userLevelIcon;

        rateCellWidgetModel.poiId = item.getItemId();
        rateCellWidgetModel.rateId = item.getItemRateId();
        // Spm and page name come from the config, not the item, so every cell of one build shares
        // them.
        rateCellWidgetModel.spmB = mRateConfigModel.getSpmB();
        rateCellWidgetModel.pageName = mRateConfigModel.getPageName();

        rateCellWidgetModel.timeAndFrom = item.getGmtCreateTxt();
        rateCellWidgetModel.date = item.getGmtCreate();
        rateCellWidgetModel.mainContent = item.getContent();
        rateCellWidgetModel.from = item.getSourceTypeName();
        // The total score is halved with floating division for both the star count and its text: a
        // total of 9 gives starNum 4.5 and score "4.5", 10 gives "5.0".
        rateCellWidgetModel.score = String.valueOf(rateCellWidgetModel.starNum = (float) (item.getTotalScore() / 2.0));
        rateCellWidgetModel.sourceInfo = item.sourceInfo;
    }

    /**
     * Only hotel pages fill replies; for other business types the reply fields keep their
     * defaults. Each reply is routed by its type (0, 1 or 2), and null entries and other types are
     * skipped.
     */
    private void fillReplies(PictureRateItem item, RateCellWidgetModel rateCellWidgetModel){
        if(mRateConfigModel.getBizType() == RateConfigModel.TYPE_HOTEL){
            if(item.getItemReplies()!= null){
                for(ItemReplies itemReply : item.getItemReplies()){
                    if(itemReply!= null && itemReply.getReplyType() == 0){//add
                        fillReviewReply(rateCellWidgetModel, itemReply);
                    }
                    if(itemReply!= null && itemReply.getReplyType() == 1){//business reply
                        fillStoreReply(rateCellWidgetModel, itemReply);
                    }
                    if(itemReply!= null && itemReply.getReplyType() == 2){
                        fillHotelReply(rateCellWidgetModel, itemReply);
                    }
                }
            }
        }
    }

    /**
     * Empty media info or a parse failure leaves imgUrlList unset; the failure is only logged.
     */
    private void fillImageUrls(PictureRateItem item, RateCellWidgetModel rateCellWidgetModel){
        if (!TextUtils.isEmpty(item.getMediaInfo())) {
            List<String> tempImageUrlList = new ArrayList<>();
            try {
                List<MediaInfo> mediaInfoList = JSON.parseArray(item.getMediaInfo(), MediaInfo.class);
                for(MediaInfo info : mediaInfoList){
                    tempImageUrlList.add(info.getUrl());
                }
                rateCellWidgetModel.imgUrlList = tempImageUrlList;
            }catch (Throwable throwable){
                UniApi.getLogger().e(TAG, "JSONArray.parseArray MediaInfo error", throwable);
            }
        }
    }

    /**
     * Both branches write only subText: hotel cells get the check-in line, every other business
     * type the score and cost line.
     */
    private void fillSubTextByBizType(PictureRateItem item, RateCellWidgetModel model) {
        if (mRateConfigModel.getBizType() == RateConfigModel.TYPE_HOTEL) {
            fillCheckInSubText(item, model);
        } else {
            fillScoreSubText(item, model);
        }
    }

    /**
     * Tab names are copied in list order; with no tab info, labels keeps its default.
     */
    private void fillLabels(PictureRateItem item, RateCellWidgetModel rateCellWidgetModel){
        if (!CollectionUtils.isEmpty(item.tabInfo)){
            List <String> tempLabels = new ArrayList <>();
            for(PictureRateItem.TabInfoBean bean : item.tabInfo){
                tempLabels.add(bean.getTabName());
            }
            rateCellWidgetModel.labels = tempLabels;
        }
    }

    /**
     * Only the first video is used; any further videos are ignored.
     */
    private void fillVideo(PictureRateItem item, RateCellWidgetModel rateCellWidgetModel){
        if(CollectionUtils.isNotEmpty(item.videos)){
            PictureRateItem.VideoInfoBean videos = item.videos.get(0);
            rateCellWidgetModel.videoUrl = videos.getPlayUrl();
            rateCellWidgetModel.pictureUrl = videos.getCoverImg();
            rateCellWidgetModel.mainVideoCanPlay = videos.isCanPlay();
            rateCellWidgetModel.mainVideoErrorMsg = videos.getErrorMsg();
        }
    }

    /**
     * The like button shows for every business type, the reply button only for POI pages; the
     * flags depend on the config alone.
     */
    private void fillActionViews(RateCellWidgetModel model){
        if(mRateConfigModel.getBizType() == RateConfigModel.TYPE_POI){
            model.showLikeView = true;
            model.showReplyView = true;
        }else{
            model.showLikeView = true;
            model.showReplyView = false;
        }
    }

    /**
     * Joins check-in tab names with " | " and appends the travel sub item info after one more
     * separator, e.g. tabs A and B with info C give "A | B | C". With no check-ins, subText stays
     * unset even when sub item info exists.
     */
    private void fillCheckInSubText(PictureRateItem item, RateCellWidgetModel model){
        if(CollectionUtils.isNotEmpty(item.checkIns)){
            List<String> tabLabels = new ArrayList <>();
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < item.checkIns.size(); i++){
                sb.append(item.checkIns.get(i).getTabName());
                if(i < item.checkIns.size() - 1){
                    sb.append(" | ");
                }
            }
            if(!TextUtils.isEmpty(item.getTravelSubItemInfo())){
                sb.append(" | ");
                sb.append(item.getTravelSubItemInfo());
            }
            model.subText = sb.toString();
        }
    }

    /**
     * Without score details, subText is just the per-person cost when one is given. Otherwise each
     * dimension becomes name, colon and halved score plus three spaces, e.g. score "9" shows as
     * 4.5, with the cost at the end. An empty parsed list leaves subText unset, cost included, and
     * a parse error is only logged.
     */
    private void fillScoreSubText(PictureRateItem item, RateCellWidgetModel model){
        if (TextUtils.isEmpty(item.getScoreDetail())) {
            if (item.attributeMap != null && !TextUtils.isEmpty(item.attributeMap.cost)) {
                model.subText = "人均:￥" + item.attributeMap.cost;
            }
        } else {
            try {
                List<PictureRateItem.ScoreDetailItem> scoreDetails = JSON.parseArray(item.getScoreDetail(), PictureRateItem.ScoreDetailItem.class);
                if (CollectionUtils.isNotEmpty(scoreDetails)) {
                    StringBuilder sb = new StringBuilder();
                    for (PictureRateItem.ScoreDetailItem itemPart : scoreDetails) {
                        sb.append(itemPart.dimensionName).append(":").append(halveScore(itemPart.score)).append("   ");
                    }
                    if (item.attributeMap != null && !TextUtils.isEmpty(item.attributeMap.cost)) {
                        sb.append("人均:￥" + item.attributeMap.cost);
                    }
                    model.subText = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                UniApi.getLogger().e(TAG, e.toString());
            }
        }
    }

    /**
     * Appends one cell per non-null item of getMixRates() in array order and returns true when the
     * array has at least one slot, even if every slot is null and nothing is added. A null or
     * empty array returns false and leaves targetListModel untouched.
     */
    public boolean buildRateCellListModel(PictureRateListReview review, int nextSerial, List<BaseRateWidgetModel> targetListModel){
        PictureRateItem[] mixRates = review.getMixRates();
        int size = mixRates == null ? 0 : mixRates.length;
        if (size > 0) {
            // Cells are gathered here first and added with one addAll, so the target list receives
            // the whole page in one step.
            List<RateCellWidgetModel> newCellModelsList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                PictureRateItem item = mixRates[i];
                if (item == null) {
                    continue;
                }
                RateCellWidgetModel rateCellWidgetModel = new RateCellWidgetModel();
                fillItemInfo(nextSerial, i, item, rateCellWidgetModel);
                rateCellWidgetModel.auction = item.auction;
                fillVideo(item, rateCellWidgetModel);
                //填充Image

                fillImageUrls(item, rateCellWidgetModel);

                fillActionViews(rateCellWidgetModel);

                fillSubTextByBizType(item, rateCellWidgetModel);

                fillLabels(item, rateCellWidgetModel);

                fillReplies(item, rateCellWidgetModel);

                newCellModelsList.add(rateCellWidgetModel);

            }
            targetListModel.addAll(newCellModelsList);
            return true;
        }
        return false;
    }



}
