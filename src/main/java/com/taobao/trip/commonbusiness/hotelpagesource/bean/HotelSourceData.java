package com.taobao.trip.commonbusiness.hotelpagesource.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The hotel page-source card's data: title, search (check-in/out, place), benefits, nearby
 * businesses, recommended hotels and a banner.
 */
public class HotelSourceData implements Serializable {
    public TitleConfigBean titleConfig;
    public SearchConfigBean searchConfig;
    public BenefitConfigBean benefitConfig;
    public List<BusinessListBean> businessList;
    public HotelConfigBean hotelConfig;
    public BannerConfigBean bannerConfig;

    public static class TitleConfigBean implements Serializable {
        public String crossType;
        public String crossTitle;
        public String tips;
        public String preValue;
        public boolean preHighlight;
        public String value;
        public boolean highlight;
        public String sufValue;
        public boolean sufHighlight;
    }

    public static class SearchConfigBean implements Serializable {
        public String crossCheckIn;
        public String crossCheckOut;
        public String crossPoiName;
        public int text;
        public String searchUrl;
    }

    public static class BenefitConfigBean implements Serializable {
        public List<ItemsBean> items;

        public static class ItemsBean implements Serializable {
            public String benefitType;
            public int number;
            public String maxFaceValue;
            public String text;
            public String linkUrl;
        }
    }

    public static class BusinessListBean implements Serializable {
        public String businessName;
        public String desc;
        public String url;
    }

    public static class HotelConfigBean implements Serializable {
        public String show;
        public String title;
        public String titleValue;
        public String jumpType;
        public String linkUrl;
        public String trackInfo;
        public List<HotelsBean> hotels;

        public static class HotelsBean implements Serializable {
            public String name;
            public String picUrl;
            public String yuanPrice;
            public String lowestRateDiscountDesc;
            public String listingUrl;
            public JumpLinkBean jumpLink;

            public static class JumpLinkBean implements Serializable {
                public String url;
            }
        }
    }

    public static class BannerConfigBean implements Serializable {
        public String show;
        public String imgUrl;
        public String jumpUrl;
    }
}
