package com.taobao.trip.commonbusiness.ninetyninecoupon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The 99-coupon card: its title, tracking args and its coupons.
 */
public class NinetyNineCouplesBean implements Serializable {
    public String title;
    public String trackArgs;
    public List<CouplesBean> couples;

    /**
     * One coupon: its texts and icon, its button (state 0 is unavailable) and what a tap does
     * (jumpType 1 claim with applyParamJson, 2 fetch the seller link with jumpParamJson, 3 open
     * jumpUrl).
     */
    public static class CouplesBean implements Serializable {
        public String subActId;
        public String iconUrl;
        public String redPureText;
        public String blackPureText;
        public String btnText;
        public int btnStatus;
        public int jumpType;
        public String jumpUrl;
        public String applyParamJson;
        public String jumpParamJson;
        public boolean isOneData;
    }
}
