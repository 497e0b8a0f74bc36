package com.taobao.trip.commonbusiness.orderdetailbottombar;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The order-detail bottom bar: its buttons (title, icon, bubble, what a tap does) and tracking.
 */
public class BottomBarBean implements Serializable {
    public List<ButtonsBean> buttons;
    public TrackInfoBean trackInfo;

    public static class ButtonsBean implements Serializable {
        public String title;
        public String leftIconUrl;
        public BubbleBean bubble;
        public ActionBean action;
        public TrackInfoBean trackInfo;
    }

    public static class BubbleBean implements Serializable {
        public String bgImageUrl;
    }

    /**
     * What a button does: type "OPEN_URL"/"POP_SUB_WINDOW" opens value as a page, a call type
     * dials value.
     */
    public static class ActionBean implements Serializable {
        public String type;
        public String value;
    }

    public static class TrackInfoBean implements Serializable {
        public String spm;
        public Map<String, String> trackExtParam;
    }
}
