/*
 * Holds the detail data of a point of interest shown for a map item. An instance is either filled
 * through setters after the no-argument constructor or built from a MapPoiDataNet response, which
 * copies the response fields, derives a category label from the POI type, falls back to the
 * destination type when the POI type is empty, and parses the latitude and longitude strings into
 * a LatLng. The raw coordinate strings are kept next to the parsed position, and a parse failure
 * is logged rather than thrown, leaving latLng null.
 */
package com.taobao.trip.commonbusiness.commonmap.model.base;

import android.text.TextUtils;

import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.model.net.MapPoiDataNet;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;

/**
 * 地图item详情数据
 */
public class PoiInfoData implements Serializable {

    /**
     * Tag passed to the logger when coordinate parsing fails in the converting constructor.
     */
    private static final String TAG = "PoiInfoData";

    private String destId;// must
    private String poiId;// must
    private String type;// must
    /**
     * Filled in the converting constructor from the latitude and longitude strings below; null if
     * either string fails to parse.
     */
    private LatLng latLng;// must
    private String latitude;// 非必传
    private String longitude;// 非必传
    private String title;// 非必传
    private String imgUrl;// 非必传
    private String distance;// 非必传
    private String score;// 非必传
    private String commentCounts;// 用户评论数
    private String rankInfo;// 非必传
    private String address;// 非必传
    private TripJumpInfo jumpInfo;
    private String typeText;
    private String poiTag;
    /**
     * 目的地城市描述
     */
    private String cityDesc;
    private String goneCount;
    private String goneCountDesc;
    private MapPoiDataNet.PoiTagInfo poiTagInfo;

    /**
     * Maps five upper-case type codes to Chinese category labels; the switch is case-sensitive, so
     * "HOTEL" gives "酒店" but "hotel", an unknown code, null or an empty string give null.
     */
    private String parseTypeText(String poiType) {
        if (!TextUtils.isEmpty(poiType)) {
            switch (poiType) {
                case "RESTAURANT":
                    return "美食";
                case "SCENIC":
                    return "景点";
                case "SHOPPING":
                    return "购物";
                case "HOTEL":
                    return "酒店";
                case "PLAY":
                    return "娱乐";
                default:
            }
        }
        return null;
    }

    public String getAddress() {
        return address;
    }

    public String getCityDesc() {
        return cityDesc;
    }

    public String getCommentCounts() {
        return commentCounts;
    }

    public String getDestId() {
        return destId;
    }

    public String getDistance() {
        return distance;
    }

    public String getGoneCount() {
        return goneCount;
    }

    public String getGoneCountDesc() {
        return goneCountDesc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public TripJumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPoiTag() {
        return poiTag;
    }

    public MapPoiDataNet.PoiTagInfo getPoiTagInfo() {
        return poiTagInfo;
    }

    public String getRankInfo() {
        return rankInfo;
    }

    public String getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCityDesc(String cityDesc) {
        this.cityDesc = cityDesc;
    }

    public void setCommentCounts(String commentCounts) {
        this.commentCounts = commentCounts;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setGoneCount(String goneCount) {
        this.goneCount = goneCount;
    }

    public void setGoneCountDesc(String goneCountDesc) {
        this.goneCountDesc = goneCountDesc;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setJumpInfo(TripJumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setPoiTag(String poiTag) {
        this.poiTag = poiTag;
    }

    public void setPoiTagInfo(MapPoiDataNet.PoiTagInfo poiTagInfo) {
        this.poiTagInfo = poiTagInfo;
    }

    public void setRankInfo(String rankInfo) {
        this.rankInfo = rankInfo;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public PoiInfoData() {
    }

    public PoiInfoData(MapPoiDataNet data) {
        // With null data every field stays null, the same as the no-argument constructor.
        if (data != null) {
            this.destId = data.getDestId();
            this.poiId = data.getPoiId();
            this.address = data.getAddress();
            this.latitude = data.getLatitude();
            this.longitude = data.getLongitude();
            this.poiTag = data.getPoiTag();
            // Title comes from the response's image title, and cityDesc below comes from its desc
            // field.
            this.title = data.getImageTitle();
            this.score = data.getScore();
            this.commentCounts = data.getCommentCounts();
            this.imgUrl = data.getImagesPath();
            this.distance = data.getDistance();
            this.rankInfo = data.getRankInfo();
            this.jumpInfo = data.getJumpInfo();
            this.cityDesc = data.getDesc();
            this.goneCount = data.getGoneCount();
            this.goneCountDesc = data.getGoneCountDesc();
            this.poiTagInfo = data.getPoiTagInfo();
            type = data.getPoiType();
            // The label is derived before the fallback below, so when the POI type is empty
            // typeText stays null even though type receives the destination type.
            setTypeText(parseTypeText(type));
            // Falls back to the destination type only when the POI type is null or empty.
            if (TextUtils.isEmpty(type))
                type = data.getDestType();
            // Float.valueOf throws NullPointerException for a null string and
            // NumberFormatException for non-numeric text; either is caught and logged, latLng
            // stays null, and all fields copied above are kept. The coordinates are parsed as
            // float, so "30.25" and "120.1" keep only float precision.
            try {
                setLatLng(new LatLng(Float.valueOf(data.getLatitude()),
                        Float.valueOf(data.getLongitude())));
            } catch (Throwable e) {
                UniApi.getLogger().warn(TAG, e);
            }
        }
    }

}
