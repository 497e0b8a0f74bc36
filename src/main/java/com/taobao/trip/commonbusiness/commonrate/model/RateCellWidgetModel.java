package com.taobao.trip.commonbusiness.commonrate.model;

import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateItem;

import java.util.List;

/**
 * One review: author, score, text, pictures or video, the follow-up review, the store's and the
 * hotel's replies, likes and the booked item, with the expanded state of each text.
 */
public class RateCellWidgetModel extends BaseRateWidgetModel {
    public int indexInList;
    public int indexInPoi;
    public String rateId;
    public String poiId;
    public String spmB;
    public String pageName;

    public String avatarUrl;
    public TripJumpInfo avatarJumpInfo;
    public String nickName;
    public int userLevel;
    public String userLevelIcon;
    public String topRateIconUrl;
    public TripJumpInfo jumpToDetailUrl;
    public TripJumpInfo jumpToComment;

    public String score;
    public float starNum;
    public String subText;
    public List<String> labels;
    public String timeAndFrom;
    public String date;
    public String from;
    public PictureRateItem.SourceInfoBean sourceInfo;
    public PictureRateItem.AuctionBean auction;

    public String mainContent;
    public boolean mainContentIsExpand;
    public List<String> imgUrlList;
    public String videoUrl;
    public String pictureUrl;
    public boolean mainVideoCanPlay;
    public String mainVideoErrorMsg;

    public boolean hasReview;
    public String reviewAddTitle;
    public String reviewAddContent;
    public boolean reviewContentIsExpand;
    public List<String> reviewImgUrlList;
    public String reviewPictureUrl;
    public String reviewVideoUrl;

    public boolean hasStoreReply;
    public String storeReplyTitle;
    public String storeReplyContent;
    public boolean storeReplyIsExpand;
    public boolean hasStoreReplyForMain;
    public String storeReplyTitleForMain;
    public String storeReplyContentForMain;
    public boolean storeReplyIsExpandForMain;

    public boolean hasHotelReply;
    public String hotelReplyTitle;
    public String hotelReplyContent;
    public boolean hotelReplyIsExpand;
    public boolean hasHotelReplyForMain;
    public String hotelReplyTitleForMain;
    public String hotelReplyContentForMain;
    public boolean hotelReplyIsExpandForMain;

    public PictureRateItem.LikeBean like;
    public int replyCount;
    public boolean showLikeView;
    public boolean showReplyView;

    public RateCellWidgetModel() {
        this.modelId = 4;
    }
}
