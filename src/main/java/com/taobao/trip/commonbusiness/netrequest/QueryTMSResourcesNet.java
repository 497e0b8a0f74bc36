package com.taobao.trip.commonbusiness.netrequest;

import java.io.Serializable;
import java.util.List;

/**
 * The operation resources (TMS) of the pay-success and order pages: cross-sell cards, direct
 * offers, banners, yellow bars, recommended entrances, and the praise guide of the rating box.
 */
public class QueryTMSResourcesNet {

    /** The resources of a page. */
    public static class CrossSaleData implements Serializable {
        public List<CrossSaleCardInfo> crossSaleCardInfos;
        public List<CrossSaleDirect> crossSaleDirects;
        public List<CrossSaleModel> crossSaleModels;
        public List<CrossSaleYellowbar> crossSaleYellowbars;
        public List<CrossSaleRecommendEntrance> crossSaleRecommendEntrances;
    }

    /** The resources as the configuration carries them. */
    public static class CrossSaleTempData extends CrossSaleData {
        public CrossSaleData convertCrossSaleData(String pageName, boolean isPaySuccess) {
            return this;
        }
    }

    public static class CrossSaleCardInfo implements Serializable {
        public String title;
        public String titleColor;
        public String titleImage;
        public String subTitle;
        public String subTitle1;
        public String subTitle2;
        public String subTitle3;
        public String subTitleHref;
        public String subTitleImage;
        public String image;
        public String href;
        public String hrefTitle;
        public String hrefType;
        public String trackname;
        public String trackArgs;
    }

    public static class CrossSaleDirect implements Serializable {
        public String templateName;
        public String title;
        public String desc;
        public String money;
        public String fromText;
        public String toText;
        public String btnText;
        public String href;
        public String href_h5;
        public String hrefType;
        public String ruleHref;
        public String shareHref;
        public String trackName;
    }

    public static class CrossSaleModel implements Serializable {
        public String image;
        public String href;
        public String href_h5;
        public String hrefType;
        public String trackName;
        public String trackArgs;
    }

    public static class CrossSaleYellowbar implements Serializable {
        public String text;
        public String iconImage;
        public String tagImage;
        public String href;
        public String href_h5;
        public String hrefType;
        public String trackName;
        public String trackArgs;
    }

    public static class CrossSaleRecommendEntrance implements Serializable {
        public String title;
        public String image;
        public String subImage;
        public String href;
        public String hrefType;
        public String trackname;
        public String trackArgs;
    }

    /** A choice of the rating box: its text, colours, what it does (jumpType) and its callback. */
    public static class PraiseGuide implements Serializable {
        public String guideInfo;
        public Integer textColor;
        public Integer backgroundColor;
        public Integer backgroundPressColor;
        public int jumpType;
        public String callback;
        public String trackname;
        public String trackArgs;
    }
}
