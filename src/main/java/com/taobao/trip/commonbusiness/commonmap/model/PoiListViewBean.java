/*
 * Serializable holder for a POI list: the items, a type string and a view-holder type int. Each
 * PoiListItemBean carries one POI's display data, mostly as strings including coordinates, score
 * and distance. It also carries a jump target, an optional type/value extra and tag info. Two
 * nested tag classes declare fixed serialVersionUIDs, so their serialized form does not depend on
 * the computed default.
 */
package com.taobao.trip.commonbusiness.commonmap.model;

import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PoiListViewBean implements Serializable {

    public ArrayList<PoiListItemBean> listData;
    public String type;

    public int listViewHolderType;

    public static class PoiListItemBean extends BaseCardDataModel {
        public String comment;
        public String address;
        public String latitude;
        public String longitude;
        public String imagesPath;
        public TripJumpInfo jumpInfo;
        public String commentCounts;
        public String score;
        public String imageTitle;
        public String desc;
        public String destId;
        public String distance;
        public String openTime;
        public String tel;
        public String destType;
        public String poiId;
        public String poiEnName;
        public String poiType;
        /**
         * Starts at -1 rather than 0, so an unset value is not confused with the first index.
         */
        public int markerIndex = -1;

        public String distanceDouble;
        public String userName;
        public String rank;
        public String rankInfo;
        public int    poiTitleWidth;
        public String poiTag;
        public ExtraInfoBean extraInfo;
        public String goneCount;
        public String goneCountDesc;

        public PoiTagInfo poiTagInfo;
        /**
         * Null unless filled, for example by MapFloatLayerModelConverter when the network data has
         * tags.
         */
        public List<TagInfo> tagInfoList;

        public static class TagInfo implements Serializable {
            public static final long serialVersionUID = -6303279854445812649L;
            public String text;
        }

        public static class ExtraInfoBean implements Serializable {
            public String type;
            public String value;
        }

        public static class PoiTagInfo implements Serializable {
            public static final long serialVersionUID = -1430954276846093097L;
            public String hasKouBeiDiscount;
            public String canBook;
            public String hasPassCardDis;
            public String passCardDiscount;
        }
    }

}
