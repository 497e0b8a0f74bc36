/*
 * Converts network POI data and marker data into PoiListItemBean objects for list and card views.
 * convertNetBean2ItemBean copies scalar fields one to one. It runs the private helpers on the
 * nested tag list and POI tag info only when those are present, leaving the fields null otherwise.
 * genHighLightCardInfo builds a card for a highlighted marker and prefers the POI info title over
 * the marker title.
 */
package com.taobao.trip.commonbusiness.commonmap.model;

import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.model.net.MapPoiDataNet;

import java.util.ArrayList;
import java.util.List;

public class MapFloatLayerModelConverter {


    /**
     * Copies only canBook and hasPassCardDis; hasKouBeiDiscount and passCardDiscount stay null.
     * The argument must be non-null, which the caller checks.
     */
    private static PoiListViewBean.PoiListItemBean.PoiTagInfo convertPoiTagInfo(MapPoiDataNet.PoiTagInfo poiTagInfo) {
        PoiListViewBean.PoiListItemBean.PoiTagInfo result = new PoiListViewBean.PoiListItemBean.PoiTagInfo();
        result.canBook = poiTagInfo.getCanBook();
        result.hasPassCardDis = poiTagInfo.getHasPassCardDis();

        return result;
    }

    /**
     * Keeps order and size, one TagInfo per entry carrying only its text; an empty list yields an
     * empty list, and a null list would throw, so the caller checks first.
     */
    private static List<PoiListViewBean.PoiListItemBean.TagInfo> convertTagInfos(List<MapPoiDataNet.TagInfos> tagInfosList) {
        List<PoiListViewBean.PoiListItemBean.TagInfo> result = new ArrayList<>();
        for (MapPoiDataNet.TagInfos tagInfos : tagInfosList) {
            PoiListViewBean.PoiListItemBean.TagInfo tagInfo = new PoiListViewBean.PoiListItemBean.TagInfo();
            tagInfo.text = tagInfos.getText();
            result.add(tagInfo);
        }

        return result;
    }

    /**
     * netData must be non-null. Fields such as comment, openTime, tel and poiType are not set here
     * and stay null.
     */
    public static PoiListViewBean.PoiListItemBean convertNetBean2ItemBean(MapPoiDataNet netData) {
        PoiListViewBean.PoiListItemBean itemBean = new PoiListViewBean.PoiListItemBean();
        itemBean.address = netData.getAddress();
        itemBean.commentCounts = netData.getCommentCounts();
        itemBean.imageTitle = netData.getImageTitle();
        itemBean.imagesPath = netData.getImagesPath();
        itemBean.jumpInfo = netData.getJumpInfo();
        itemBean.latitude = netData.getLatitude();
        itemBean.longitude = netData.getLongitude();
        itemBean.poiId = netData.getPoiId();
        itemBean.score = netData.getScore();
        itemBean.distance = netData.getDistance();
        itemBean.desc = netData.getDesc();
        itemBean.destId = netData.getDestId();
        itemBean.poiTitleWidth = netData.getPoiTitleWidth();
        if (netData.getTagInfos() != null) {
            itemBean.tagInfoList = convertTagInfos(netData.getTagInfos());
        }
        if (netData.getPoiTagInfo() != null) {
            itemBean.poiTagInfo = convertPoiTagInfo(netData.getPoiTagInfo());
        }

        return itemBean;
    }

    /**
     * 高亮poi
     */
    public static PoiListViewBean.PoiListItemBean genHighLightCardInfo(MarkerData markerData) {
        PoiListViewBean.PoiListItemBean infoBean = new PoiListViewBean.PoiListItemBean();
        // The marker title is only a fallback; it is overwritten whenever poiInfoData exists, even
        // by a null title.
        infoBean.imageTitle = markerData.getPoiTitle();
        if (markerData.poiInfoData != null) {
            infoBean.imageTitle = markerData.poiInfoData.getTitle();
            infoBean.address = markerData.poiInfoData.getAddress();
            infoBean.imagesPath = markerData.poiInfoData.getImgUrl();
            infoBean.distance = markerData.poiInfoData.getDistance();
            infoBean.score = markerData.poiInfoData.getScore();
            infoBean.latitude = markerData.poiInfoData.getLatitude();
            infoBean.longitude = markerData.poiInfoData.getLongitude();
        }
        // The card type is 21 regardless of input.
        infoBean.mCardType = 21;

        return infoBean;
    }
}
