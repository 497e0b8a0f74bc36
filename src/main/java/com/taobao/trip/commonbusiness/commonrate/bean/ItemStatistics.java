/*
 * Serializable summary of ratings for one travel item: counts, overall score, score breakdown and
 * several tab arrays. Values arrive through setters and leave through getters unchanged, and isTA
 * is the only derived value. Two public fields, isTagsExpand and maxLine, hold display state
 * beside the data and are read and written directly.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;
import java.util.List;

public class ItemStatistics implements Serializable {
    private static final long serialVersionUID = 6223808476461967294L;

    private String bestItem;
    private int district;
    /**
     * The tab arrays are stored and returned by reference, so a caller that changes the array or
     * an element changes this object as well.
     */
    private HotTabInfo[] hotTabInfo;
    /**
     * Kept as an int rather than a boolean, and this class gives no meaning to its values.
     */
    private int isFiveGrade;
    private int rateCnt;
    private int ratePicCnt;
    private String recommendStr;
    private RoomTabInfo[] roomTabInfo;
    private String scoreDesc;
    /**
     * scoreDetail is plain text while scoreInfo is a list of ScoreInfo objects, and nothing here
     * keeps the two in step.
     */
    private String scoreDetail;
    private List<ScoreInfo> scoreInfo;
    private int source;
    private TabInfoItem[] tabInfo;
    /**
     * A double here, while PictureRateItem holds its own totalScore as an int.
     */
    private double totalScore;
    private long travelItemId;
    private String travelItemInfo;
    private int tripAdvateCnt;

    /**
     * Public and without accessors. They default to false and 0, and no method in this class reads
     * or writes them.
     */
    public boolean isTagsExpand;
    public int maxLine;


    public String getBestItem() {
        return bestItem;
    }

    public int getDistrict() {
        return district;
    }

    public HotTabInfo[] getHotTabInfo() {
        return hotTabInfo;
    }

    public int getIsFiveGrade() {
        return isFiveGrade;
    }

    public int getRateCnt() {
        return rateCnt;
    }

    public int getRatePicCnt() {
        return ratePicCnt;
    }

    public String getRecommendStr() {
        return recommendStr;
    }

    public RoomTabInfo[] getRoomTabInfo() {
        return roomTabInfo;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public String getScoreDetail() {
        return scoreDetail;
    }

    /**
     * Returns the stored list itself, which is null until setScoreInfo is called.
     */
    public List<ScoreInfo> getScoreInfo() {
        return scoreInfo;
    }

    public int getSource() {
        return source;
    }

    public TabInfoItem[] getTabInfo() {
        return tabInfo;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public long getTravelItemId() {
        return travelItemId;
    }

    public String getTravelItemInfo() {
        return travelItemInfo;
    }

    public int getTripAdvateCnt() {
        return tripAdvateCnt;
    }

    /**
     * True only when source is exactly 23. Every other value, including the default 0, gives
     * false.
     */
    public boolean isTA() {
        return source == 23;
    }

    public void setBestItem(String bestItem) {
        this.bestItem = bestItem;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public void setHotTabInfo(HotTabInfo[] hotTabInfo) {
        this.hotTabInfo = hotTabInfo;
    }

    public void setIsFiveGrade(int isFiveGrade) {
        this.isFiveGrade = isFiveGrade;
    }

    public void setRateCnt(int rateCnt) {
        this.rateCnt = rateCnt;
    }

    public void setRatePicCnt(int ratePicCnt) {
        this.ratePicCnt = ratePicCnt;
    }

    public void setRecommendStr(String recommendStr) {
        this.recommendStr = recommendStr;
    }

    public void setRoomTabInfo(RoomTabInfo[] roomTabInfo) {
        this.roomTabInfo = roomTabInfo;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public void setScoreDetail(String scoreDetail) {
        this.scoreDetail = scoreDetail;
    }

    public void setScoreInfo(List<ScoreInfo> scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTabInfo(TabInfoItem[] tabInfo) {
        this.tabInfo = tabInfo;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public void setTravelItemId(long travelItemId) {
        this.travelItemId = travelItemId;
    }

    public void setTravelItemInfo(String travelItemInfo) {
        this.travelItemInfo = travelItemInfo;
    }

    public void setTripAdvateCnt(int tripAdvateCnt) {
        this.tripAdvateCnt = tripAdvateCnt;
    }

}
