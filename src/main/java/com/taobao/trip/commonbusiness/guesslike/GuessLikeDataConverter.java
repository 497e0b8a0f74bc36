/*
 * Turns parsed recommendation data into view models. convertTabData maps each non-null tab into a
 * TabModel and passes that tab's item list to convertListData. convertListData picks a builder by
 * item type (normal item, coupon or theme card) and drops items whose type is null or unknown.
 * Every builder attaches TrackArgs made from the shared mSpmCnt, the caller's spmC and a D point
 * built from the tab index and item position. setSpmCnt must therefore run before converting, or
 * the models carry a null spm count.
 */
package com.taobao.trip.commonbusiness.guesslike;

import android.graphics.Color;
import android.text.TextUtils;

import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.TabModel;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonbusiness.guesslike.data.net.GuessLikeData;
import com.taobao.trip.commonbusiness.guesslike.holders.data.CouponData;
import com.taobao.trip.commonbusiness.guesslike.holders.data.NormalItemData;
import com.taobao.trip.commonbusiness.guesslike.holders.data.ThemeCardData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuessLikeDataConverter {

    /**
     * Title colours for normal items, picked by item position in a repeating cycle: index 5 gives
     * 5 % 4 = 1, the second entry.
     */
    private final int[] colorList = new int[]{
            Color.parseColor("#7F7E67"), Color.parseColor("#C5A646"),
            Color.parseColor("#626B86"), Color.parseColor("#7781AC")
    };

    /**
     * Page-level spm count copied into each TrackArgs built here; it is null until setSpmCnt is
     * called.
     */
    private String mSpmCnt;


    /**
     * Package-private, so only this package creates converters; the view owns one and shares it
     * with its page adapter.
     */
    GuessLikeDataConverter() {

    }

    /**
     * Coupon cards copy text, price, link and tracking only; they get no image and no title
     * colour.
     */
    private CouponData buildCouponData(int index, GuessLikeData.ItemData itemData, String spmC, int tabIndex) {
        CouponData data = new CouponData();
        data.title = itemData.getTitle();
        data.subTitle = itemData.getSubTitle();
        data.priceName = itemData.getPriceName();
        data.price = itemData.getPrice();
        data.linkUrl = itemData.getClickUrl();
        data.trackArg = buildTrackArgs(itemData, spmC, index, tabIndex);
        return data;
    }

    /**
     * Shared by ITEM, HOTEL and POI items; type only decides whether the grade becomes a separate
     * score (POI) or is folded into infoDesc.
     */
    private NormalItemData buildNormalItemData(String type, int index, GuessLikeData.ItemData itemData, String spmC, int tabIndex) {
        NormalItemData data = new NormalItemData();
        // index is the position in the unfiltered input list, so skipped entries still advance the
        // colour cycle.
        data.titleColor = colorList[index % colorList.length];
        data.imgUrl = itemData.getPicUrl();
        data.title = itemData.getTitle();
        data.subTag = itemData.getSubTags();
        data.priceName = itemData.getPriceName();
        data.price = itemData.getPrice();
        data.btnDesc = itemData.getSameTitle();
        data.soldCountDesc = itemData.getSoldRecent();
        data.linkUrl = itemData.getClickUrl();
        data.btnLinkUrl = itemData.getSameUrl();
        String[] showLabels = itemData.getShowLabels();
        // tagList keeps its default when labels are null or empty.
        if (showLabels != null && showLabels.length > 0) {
            data.tagList = Arrays.asList(showLabels);
        }
        data.subTitle = itemData.getSubTitle();
        // The split line separates distance from the info text, so it is set only when distance is
        // present and infoDesc will be non-empty; for POI that needs a grade description, because
        // a POI grade goes to scoreNum instead.
        if (!TextUtils.isEmpty(itemData.getDistance())) {
            data.distance = itemData.getDistance();
            if (!TextUtils.isEmpty(itemData.getGradeDesc())
                    || (
                    !TextUtils.isEmpty(itemData.getGrade()) && !TextUtils.equals(type, "POI"))) {
                data.showSplitLine = true;
            }
        }
        // gradeDesc "Good" with grade "4.5" gives infoDesc "Good 4.5" for HOTEL, but "Good" plus
        // scoreNum "4.5" for POI; no space is added when gradeDesc is empty.
        StringBuilder infoDescBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(itemData.getGradeDesc())) {
            infoDescBuilder.append(itemData.getGradeDesc());
        }
        if (!TextUtils.isEmpty(itemData.getGrade())) {
            if (TextUtils.equals(type, "POI")) {
                data.scoreNum = itemData.getGrade();
            } else {
                if (infoDescBuilder.length() > 0) {
                    infoDescBuilder.append(" ");
                }
                infoDescBuilder.append(itemData.getGrade());
            }
        }
        data.infoDesc = infoDescBuilder.toString();
        // The info background shows whenever infoDesc or distance has text.
        data.showInfoBg = !(TextUtils.isEmpty(data.infoDesc) && TextUtils.isEmpty(data.distance));
        data.trackArg = buildTrackArgs(itemData, spmC, index, tabIndex);
        // The same-button gets its own tracking: same position, a "_same" suffix and no trackInfo.
        data.sameTrackArg = buildTrackArgsOrSame(itemData, spmC, index, tabIndex, true);
        return data;
    }

    private ThemeCardData buildThemeCardData(int index, GuessLikeData.ItemData itemData, String spmC, int tabIndex) {
        ThemeCardData data = new ThemeCardData();
        data.title = itemData.getTitle();
        data.subTitle = itemData.getSubTitle();
        data.subTag = itemData.getSubTags();
        data.imgUrl = itemData.getPicUrl();
        data.bgUrl = itemData.getTopicBackPic();
        data.linkUrl = itemData.getClickUrl();
        data.trackArg = buildTrackArgs(itemData, spmC, index, tabIndex);
        return data;
    }

    /**
     * Tracking for the card body; the parameter named tabType receives the tab index.
     */
    private TrackArgs buildTrackArgs(GuessLikeData.ItemData itemData, String spmC, int index, int tabType) {
        return buildTrackArgsOrSame(itemData, spmC, index, tabType, false);
    }

    /**
     * The D point reads "tab_<tabIndex>_index_<index>": tab 2, item 3 gives "tab_2_index_3", or
     * "tab_2_index_3_same" for the same-button. The ctrl name is always "LIST_CARD".
     */
    private TrackArgs buildTrackArgsOrSame(GuessLikeData.ItemData itemData, String spmC, int index, int tabIndex, boolean isSameBtn) {
        String spmD = null;
        String trackInfo;
        if (isSameBtn) {
            trackInfo = null;
            spmD = "tab_" + tabIndex + "_index_" + index + "_same";
        } else {
            trackInfo = itemData.getTrackInfo();
            spmD = "tab_" + tabIndex + "_index_" + index;
        }
        TrackArgs args = new TrackArgs();
        args.setSpmCnt(mSpmCnt)
                .setType(itemData.getType())
                .setTrackInfo(trackInfo)
                .setCtrlName("LIST_CARD")
                .setSpmCPoint(spmC)
                .setSpmDPoint(spmD);
        return args;
    }

    /**
     * Returns a new list, empty rather than null for null or empty input. Null entries and null or
     * unknown types are skipped, so the output can be shorter than the input, while each kept item
     * keeps its original index i for colour and tracking.
     */
    public List<GuessLikeListAdapter.BaseHolderData> convertListData(List<GuessLikeData.ItemData> itemDataList, String spmC, int tabIndex) {
        int listSize = (itemDataList == null) ? 0 : itemDataList.size();
        List<GuessLikeListAdapter.BaseHolderData> result = new ArrayList<>(listSize);
        if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                GuessLikeData.ItemData data = itemDataList.get(i);
                GuessLikeListAdapter.BaseHolderData convertData = null;
                if (data != null) {
                    String type = data.getType();
                    if (type != null) {
                        switch (type) {
                            case "ITEM":
                            case "HOTEL":
                            case "POI":
                                convertData = buildNormalItemData(type, i, data, spmC, tabIndex);
                                break;
                            case "COUPON":
                                convertData = buildCouponData(i, data, spmC, tabIndex);
                                break;
                            case "ENTRANCE":
                                convertData = buildThemeCardData(i, data, spmC, tabIndex);
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (convertData != null) {
                    result.add(convertData);
                }
            }
        }
        return result;
    }

    /**
     * Position i is both the tabIndex passed to convertListData and the "tab_<i>" D point. Null
     * tabs are skipped but still use up an index, so indexes stay aligned with the input list.
     */
    public List<TabModel> convertTabData(List<GuessLikeData.TabData> tabDataList, String spmC) {
        int tabLen = tabDataList == null ? 0 : tabDataList.size();
        List<TabModel> tabModelList = new ArrayList<>(tabLen);
        for (int i = 0; i < tabLen; i++) {
            GuessLikeData.TabData tabData = tabDataList.get(i);
            if (tabData != null) {
                TabModel tabModel = new TabModel();
                tabModel.id = tabData.getId();
                tabModel.clickUrl = tabData.getClickUrl();
                tabModel.titleType = tabData.getTitleType();
                tabModel.trackInfo = tabData.getTrackInfo();
                tabModel.title = tabData.getTitle();
                tabModel.type = tabData.getType();
                tabModel.dataList = convertListData(tabData.getItemList(), spmC, i);
                tabModel.trackArgs = new TrackArgs().setSpmCnt(mSpmCnt)
                        .setType(tabData.getType())
                        .setTrackInfo(tabData.getTrackInfo())
                        .setCtrlName("TAB")
                        .setSpmCPoint(spmC)
                        .setSpmDPoint("tab_" + i);
                tabModelList.add(tabModel);
            }
        }
        return tabModelList;
    }

    /**
     * Only models built after this call see the new value; TrackArgs already built keep the string
     * they received.
     */
    void setSpmCnt(String spmCnt) {
        mSpmCnt = spmCnt;
    }
}
