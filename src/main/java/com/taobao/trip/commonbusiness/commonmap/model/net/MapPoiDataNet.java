/*
 * Carries one point of interest as the map search service returns it: text fields for name,
 * address, rating, distance and coordinates, plus nested beans for tags, extra info and booking
 * flags. MapTypeInfo and MapTabData hold lists or single instances of it. Most values are strings
 * even where they look numeric, and no accessor parses, checks or converts them.
 */
package com.taobao.trip.commonbusiness.commonmap.model.net;

import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import java.io.Serializable;
import java.util.List;

public class MapPoiDataNet implements Serializable {

    private String address;
    private String comment;
    private String commentCounts;
    private String desc;
    private String destId;
    private String goneCount;
    private String goneCountDesc;
    private String imageTitle;
    private String destType;
    /**
     * distance and distanceDouble are separate strings, each set on its own; nothing here derives
     * one from the other, so a caller that parses either must handle null or non-numeric text.
     */
    private String distance;
    private String distanceDouble;
    private ExtraInfoBean extraInfo;
    private String imagesPath;
    private TripJumpInfo jumpInfo;
    /**
     * Coordinates are kept as strings; a caller that needs numbers must parse them and handle null
     * when the value was never set.
     */
    private String latitude;
    private String longitude;
    private String poiEnName;
    private String poiId;
    private String poiTag;
    /**
     * An int, so an unset value reads as 0 rather than null.
     */
    private int poiTitleWidth;
    private String poiType;
    private String rank;
    private String rankInfo;
    private String score;
    /**
     * Holds TagInfos items and is null until set, so check it before iterating.
     */
    private List<TagInfos> tagInfos;
    private String userName;

    /**
     * Getters hand back the stored references, so changing a returned list or nested bean changes
     * this object too.
     */
    public String getAddress() {
        return address;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentCounts() {
        return commentCounts;
    }

    public String getDesc() {
        return desc;
    }

    public String getDestId() {
        return destId;
    }

    public String getDestType() {
        return destType;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistanceDouble() {
        return distanceDouble;
    }

    public ExtraInfoBean getExtraInfo() {
        return extraInfo;
    }

    public String getGoneCount() {
        return goneCount;
    }

    public String getGoneCountDesc() {
        return goneCountDesc;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public String getImagesPath() {
        return imagesPath;
    }

    public TripJumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPoiEnName() {
        return poiEnName;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPoiTag() {
        return poiTag;
    }

    /**
     * poiTagInfo is declared below this getter; field order does not matter to Java, and the value
     * stays null until setPoiTagInfo is called.
     */
    public PoiTagInfo getPoiTagInfo() {
        return poiTagInfo;
    }

    private PoiTagInfo poiTagInfo;

    public int getPoiTitleWidth() {
        return poiTitleWidth;
    }

    public String getPoiType() {
        return poiType;
    }

    public String getRank() {
        return rank;
    }

    public String getRankInfo() {
        return rankInfo;
    }

    public String getScore() {
        return score;
    }

    public List<TagInfos> getTagInfos() {
        return tagInfos;
    }

    public String getUserName() {
        return userName;
    }


    /**
     * Setters assign the argument directly with no checks; passing null clears the field.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentCounts(String commentCounts) {
        this.commentCounts = commentCounts;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistanceDouble(String distanceDouble) {
        this.distanceDouble = distanceDouble;
    }

    public void setExtraInfo(ExtraInfoBean extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setGoneCount(String goneCount) {
        this.goneCount = goneCount;
    }

    public void setGoneCountDesc(String goneCountDesc) {
        this.goneCountDesc = goneCountDesc;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public void setImagesPath(String imagesPath) {
        this.imagesPath = imagesPath;
    }

    public void setJumpInfo(TripJumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPoiEnName(String poiEnName) {
        this.poiEnName = poiEnName;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setPoiTag(String poiTag) {
        this.poiTag = poiTag;
    }

    public void setPoiTagInfo(PoiTagInfo poiTagInfo) {
        this.poiTagInfo = poiTagInfo;
    }

    public void setPoiTitleWidth(int poiTitleWidth) {
        this.poiTitleWidth = poiTitleWidth;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRankInfo(String rankInfo) {
        this.rankInfo = rankInfo;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTagInfos(List<TagInfos> tagInfos) {
        this.tagInfos = tagInfos;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * Static nested, so it can be created and serialized on its own without an enclosing
     * MapPoiDataNet. Its four flags are strings, not booleans, and their values are not checked
     * here.
     */
    public static class PoiTagInfo implements Serializable {
        /**
         * Fixed version id: changing it makes PoiTagInfo data serialized earlier fail to load with
         * InvalidClassException.
         */
        private static final long serialVersionUID = -1430954276846093097L;

        private String hasKouBeiDiscount;// 折扣
        private String hasPassCardDis;// 优惠卡
        private String canBook;//是否可以预定
        private String passCardDiscount;//优惠卡折扣

        public String getCanBook() {
            return canBook;
        }

        public String getHasKouBeiDiscount() {
            return hasKouBeiDiscount;
        }

        public String getHasPassCardDis() {
            return hasPassCardDis;
        }

        public String getPassCardDiscount() {
            return passCardDiscount;
        }

        public void setCanBook(String canBook) {
            this.canBook = canBook;
        }

        public void setHasKouBeiDiscount(String hasKouBeiDiscount) {
            this.hasKouBeiDiscount = hasKouBeiDiscount;
        }

        public void setHasPassCardDis(String hasPassCardDis) {
            this.hasPassCardDis = hasPassCardDis;
        }

        public void setPassCardDiscount(String passCardDiscount) {
            this.passCardDiscount = passCardDiscount;
        }
    }

    /**
     * Unlike the other nested beans this is an inner class, so each instance holds a hidden
     * reference to its enclosing MapPoiDataNet, and Java serialization writes that object along
     * with the tag.
     */
    public class TagInfos implements Serializable {
        private static final long serialVersionUID = -6303279854445812649L;

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * A single type/value pair of strings; which types occur is decided by the data source, not by
     * this class.
     */
    public static class ExtraInfoBean implements Serializable{

        private String type;
        private String value;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Public and without accessors; it is 0 until some code assigns it, and it is saved with the
     * object when serialized.
     */
    public int poiIndex;
}
