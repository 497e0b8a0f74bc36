/*
 * Serializable model of a single review as a review list shows it: author, text, scores, media,
 * replies, likes, videos, tags and an optional booking entry. Most fields are private with plain
 * getters and setters, but later fields such as like, tabInfo, videos, auction and sourceInfo are
 * public and used directly. Several values that carry structured data, such as mediaInfo,
 * scoreDetail and tagInfo, are kept as raw strings that this class never parses. isTA is the only
 * derived value, and the display flags expanded and hideDivideLine both start false.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import java.io.Serializable;
import java.util.List;

public class PictureRateItem implements Serializable {
    private static final long serialVersionUID = -4936166867072449464L;
    /**
     * agreeCount : 点赞数
     * agreeUserIds : ["uid_1", "uid_1"]
     * bizType : TTD_TRAVEL,TTD_HOTEL,TTD_TRAVEL_COMMODITY_DETAIL,TA_HOTEL,ZENVELIX_HOTEL,ZENVELIX_AO,ZENVELIX_TICKET,ZENVELIX_VI
     * content : 评价内容
     * disagreeCount : 不同意
     * gmtCreate : 发表时间
     * gmtCreateTxt : 发表时间文本
     * itemId : 商品ID or topic id
     * itemInfo : 商品信息
     * itemRateId : 商品评论ID
     * jumpInfo : {"actionCode":"系统内置 ... 比如h5开启新的webview","actionUrl":"跳转地址","parameters":{"key":"value"}}
     * mediaInfo : 图片列表[{"canZoom":"支持原图查看","gps_info":"111.1122,22.2211","mediaType":"视频类型 (图片为0 视频为1)","produce_time":"拍摄时间","tagIds":"1,2,3","url":"图片地址"}]
     * myRate : 当前用户是否评价过该商品
     * poiStr : Merchant Name Title
     * replyCount : 回复数
     * scoreDetail : 评分,如 [{\"dimensionName\":\"位置交通\",\"score\":5},{\"dimensionName\":\"卫生\",\"score\":5},{\"dimensionName\":\"设施\",\"score\":1},{\"dimensionName\":\"房间\",\"score\":1},{\"dimensionName\":\"服务\",\"score\":2}]
     * splitLineContent : 分割线上文案
     * tagInfo : 标签信息
     * title : 标题
     * topStatusImg : 置顶icon
     * topStatusLabel : xx 推荐
     * totalScore : 总分
     * travelSubItemInfo : 具体日期
     * userIcon : 用户展示头像
     * userId : 用户ID
     * userNick : 用户昵称
     * userStar : 用户星级
     */

    private int agreeCount;
    /**
     * Array of user id strings, stored and returned by reference, so a change a caller makes to it
     * shows up here.
     */
    private String[] agreeUserIds;
    private String bizType;
    private String content;
    private int disagreeCount;
    private String gmtCreate;
    private String gmtCreateTxt;
    private String itemId;
    private String itemInfo;
    private String itemRateId;
    /**
     * Each reply is an ItemReplies object with its own expanded flag, separate from this review's
     * expanded flag.
     */
    private ItemReplies[] itemReplies;
    private TripJumpInfo jumpInfo;
    /**
     * Kept as text; this class does not turn it into MediaInfo objects.
     */
    private String mediaInfo;
    private String myRate;
    private String poiStr;
    /**
     * A bare string, while jumpInfo, userJumpInfo and moreReplyJumpInfo are TripJumpInfo objects,
     * and nothing here links them.
     */
    private String redirectUrl;
    private int replyCount;
    /**
     * Plain text whose example in the javadoc above uses the same keys as ScoreDetailItem's
     * fields. Any conversion between the two happens outside this class.
     */
    private String scoreDetail;
    /**
     * Read by isTA, and 23 is the only value this class treats specially.
     */
    private int source;
    private String sourceTypeName;
    private String splitLineContent;
    private String tagInfo;
    private String title;
    private String topStatusImg;
    private String topStatusLabel;
    /**
     * An int, so a fractional overall score such as 4.5 cannot be held here, unlike
     * ItemStatistics.totalScore, which is a double.
     */
    private int totalScore;
    private String travelName;
    private String travelSubItemInfo;
    private String userIcon;
    private String userId;
    private String userNick;

    public LikeBean like;   //点赞
    /**
     * Private with accessors, unlike the public userLevel further down. Both default to 0.
     */
    private int userStar;    //用户星级
    public TripJumpInfo userJumpInfo;    //用戶信息跳轉
    public String scoreDesc;    //评分描述
    /**
     * tabInfo and checkIns share the TabInfoBean shape but are separate lists, and both stay null
     * until assigned.
     */
    public List<TabInfoBean> tabInfo;   //评价tabbar
    public List<TabInfoBean> checkIns;
    public List<VideoInfoBean> videos;
    public TripJumpInfo moreReplyJumpInfo;    //ta评论更多回复
    /**
     * True only when source is exactly 23, the same test as ItemStatistics.isTA.
     */
    public boolean isTA() {return source == 23;}//是否是ta
    /**
     * Starts false and changes only through setHideDivideLine.
     */
    private boolean hideDivideLine;//hide divide line

    public AuctionBean auction; //预订

    /**
     * Public-field holder for a source id, name and icon. It declares its own serialVersionUID,
     * separate from the outer class.
     */
    public static class SourceInfoBean implements Serializable {
        private static final long serialVersionUID = 7820332074561439032L;

        public int sourceId;
        public String sourceName;
        public String sourceIcon;
    }

    /**
     * Booking entry shown with the review. price is a plain int, and this class applies no unit or
     * format to it.
     */
    public static class AuctionBean implements Serializable {
        private String icon;
        private String iconLabel;
        private TripJumpInfo jumpInfo;
        private int price;
        private String title;

        public String getIcon() {
            return icon;
        }

        public String getIconLabel() {
            return iconLabel;
        }

        public TripJumpInfo getJumpInfo() {
            return jumpInfo;
        }

        public int getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIconLabel(String iconLabel) {
            this.iconLabel = iconLabel;
        }

        public void setJumpInfo(TripJumpInfo jumpInfo) {
            this.jumpInfo = jumpInfo;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    /**
     * One scoreDetail entry in structured form. score is a String even though the sample value is
     * numeric, so arithmetic needs a conversion first.
     */
    public static class ScoreDetailItem implements Serializable {
        /**
         * dimensionId :
         * dimensionName : 加热
         * score : 1.0
         * scoreDesc : 很差
         */

        public String dimensionId;
        public String dimensionName;
        public String score;
        public String scoreDesc;
    }

    /**
     * voted :
     * bizType :
     * targetId :
     * count :
     */

    public static class LikeBean implements Serializable {
        /**
         * count and voted have independent setters, so changing one does not update the other;
         * callers must keep the two consistent.
         */
        private String bizType;
        private int count;
        private String targetId;
        private boolean voted;

        public String getBizType() {
            return bizType;
        }

        public int getCount() {
            return count;
        }

        public String getTargetId() {
            return targetId;
        }

        public boolean getVoted() {
            return voted;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void setVoted(boolean voted) {
            this.voted = voted;
        }
    }

    /**
     * attitude :
     * tabDetail :
     * tabId :
     * tabName :
     */

    public static class TabInfoBean implements Serializable {
        /**
         * Every field is a String, including tabId, and the same type backs both the tabInfo and
         * the checkIns lists.
         */
        private String attitude;
        private String tabDetail;
        private String tabId;
        private String tabName;

        public String getAttitude() {
            return attitude;
        }

        public String getTabDetail() {
            return tabDetail;
        }

        public String getTabId() {
            return tabId;
        }

        public String getTabName() {
            return tabName;
        }

        public void setAttitude(String attitude) {
            this.attitude = attitude;
        }

        public void setTabDetail(String tabDetail) {
            this.tabDetail = tabDetail;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }
    }

    /**
     * Video entry whose duration, height and width are Strings, so layout code must convert them
     * before measuring. canPlay defaults to false, so a video counts as not playable unless it is
     * set.
     */
    public static class VideoInfoBean implements Serializable {
        /**
         * canPlay : true
         * coverImg :
         * duration :
         * height :
         * playUrl :
         * userId :
         * videoId :
         * width :
         */

        private boolean canPlay;
        private String coverImg;
        private String duration;
        private String height;
        private String playUrl;
        private String userId;
        private String videoId;
        private String width;
        private String errorMsg;

        public String getCoverImg() {
            return coverImg;
        }

        public String getDuration() {
            return duration;
        }

        public String getErrorMsg(){
            return errorMsg;
        }

        public String getHeight() {
            return height;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getUserId() {
            return userId;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getWidth() {
            return width;
        }

        public boolean isCanPlay() {
            return canPlay;
        }

        public void setCanPlay(boolean canPlay) {
            this.canPlay = canPlay;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setErrorMsg(String errorMsg){
            this.errorMsg = errorMsg;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setWidth(String width) {
            this.width = width;
        }
    }

    /**
     * Wrapper around a single public cost string, and attributeMap stays null until assigned.
     */
    public static class AttributeMapBean implements Serializable{
        public String cost;
    }

    public String userLevelIcon;
    public AttributeMapBean attributeMap;
    public int userLevel;//用户等级

    /**
     * Plain url lists kept beside mediaInfo and videos, and nothing here keeps them consistent
     * with each other.
     */
    public List<String> pictureUrl;//ttd 字段
    public List<String> videoUrl;//ttd 字段

    public SourceInfoBean sourceInfo;

    /**
     * Starts false, and isExpanded and setExpanded are its only accessors.
     */
    private boolean expanded = false;//expand for show more
    public int getAgreeCount() {
        return agreeCount;
    }

    public String[] getAgreeUserIds() {
        return agreeUserIds;
    }

    public String getBizType() {
        return bizType;
    }

    public String getContent() {
        return content;
    }

    public int getDisagreeCount() {
        return disagreeCount;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtCreateTxt() {
        return gmtCreateTxt;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemInfo() {
        return itemInfo;
    }

    public String getItemRateId() {
        return itemRateId;
    }

    /**
     * Returns the stored array itself, which is null when no replies were set.
     */
    public ItemReplies[] getItemReplies() {
        return itemReplies;
    }

    public TripJumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public String getMyRate() {
        return myRate;
    }

    public String getPoiStr() {
        return poiStr;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getScoreDetail() {
        return scoreDetail;
    }

    public int getSource() {
        return source;
    }

    public String getSourceTypeName() {
        return sourceTypeName;
    }

    public String getSplitLineContent() {
        return splitLineContent;
    }

    public String getTagInfo() {
        return tagInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getTopStatusImg() {
        return topStatusImg;
    }

    public String getTopStatusLabel() {
        return topStatusLabel;
    }

    /**
     * Returns the whole-number score as stored. No rounding happens here because the field cannot
     * hold fractions.
     */
    public int getTotalScore() {
        return totalScore;
    }

    public String getTravelName() {
        return travelName;
    }

    public String getTravelSubItemInfo() {
        return travelSubItemInfo;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public int getUserStar() {
        return userStar;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isHideDivideLine(){
        return hideDivideLine;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public void setAgreeUserIds(String[] agreeUserIds) {
        this.agreeUserIds = agreeUserIds;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDisagreeCount(int disagreeCount) {
        this.disagreeCount = disagreeCount;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtCreateTxt(String gmtCreateTxt) {
        this.gmtCreateTxt = gmtCreateTxt;
    }

    public void setHideDivideLine(boolean hideDivideLine){
        this.hideDivideLine = hideDivideLine;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemInfo(String itemInfo) {
        this.itemInfo = itemInfo;
    }

    public void setItemRateId(String itemRateId) {
        this.itemRateId = itemRateId;
    }

    public void setItemReplies(ItemReplies[] itemReplies) {
        this.itemReplies = itemReplies;
    }

    public void setJumpInfo(TripJumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public void setMediaInfo(String mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setMyRate(String myRate) {
        this.myRate = myRate;
    }

    public void setPoiStr(String poiStr) {
        this.poiStr = poiStr;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setScoreDetail(String scoreDetail) {
        this.scoreDetail = scoreDetail;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
    }

    public void setSplitLineContent(String splitLineContent) {
        this.splitLineContent = splitLineContent;
    }

    public void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopStatusImg(String topStatusImg) {
        this.topStatusImg = topStatusImg;
    }

    public void setTopStatusLabel(String topStatusLabel) {
        this.topStatusLabel = topStatusLabel;
    }

    /**
     * Accepts any int without a range check, so the caller decides what scale the score follows.
     */
    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setTravelName(String travelName) {
        this.travelName = travelName;
    }

    public void setTravelSubItemInfo(String travelSubItemInfo) {
        this.travelSubItemInfo = travelSubItemInfo;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    /**
     * Stores any int without a range check, the same way setTotalScore does.
     */
    public void setUserStar(int userStar) {
        this.userStar = userStar;
    }

}
