/*
 * Holds a panel's display flags, texts and order ids, plus a list of Speed options, each carrying
 * sku, price, selection and tag data. Two Speed values arrive as JSON strings. setStyle and
 * setTips keep the raw text and also parse it into styleObj and tipsList, so those parsed fields
 * are filled only when the setters are used. If parsing throws, the setter stores an empty Style
 * or an empty list.
 */
package com.taobao.trip.commonbusiness.train.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZenvelixBuyGrabSpeedPadBean implements Serializable {

    public boolean show;
    public boolean defaultFold;
    public String title;
    public String buttonText;
    public String ttpOrderId;
    public String tpOrderId;
    public String quantity;
    public ArrayList<Speed> speeds;

    public static class Speed implements Serializable {
        public String skuId;
        public String itemId;
        public String name;
        public String price;
        public String originalPrice;
        public boolean select;
        /**
         * style and tips are private, so writes go through the setters that keep styleObj and
         * tipsList in step with them.
         */
        private String style;
        private String tips;
        public String activityJson;
        public String tag;
        public String tagStyle;
        public String text;
        public String skuType;
        public JSONObject grabMustPayInfo;
        public String speedLevel;
        /**
         * Assigning tipsList or styleObj directly does not change the raw strings that getTips and
         * getStyle return.
         */
        public List<Tips> tipsList;
        public Style styleObj;

        public boolean limitTimeFree;
        public String limitTimeFreeText;

        public void setStyle(String style) {
            this.style = style;
            // The raw string is stored before parsing, so getStyle returns the input even when
            // parsing fails.
            try {
                styleObj = JSON.parseObject(style, Style.class);
            } catch (Exception e) {
                styleObj = new Style();
            }
        }

        public String getStyle() {
            return style;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
            try {
                tipsList = JSON.parseArray(tips, Tips.class);
            } catch (Exception e) {
                tipsList = new ArrayList<Tips>();
            }
        }
    }

    /**
     * Both colours are kept as unparsed strings.
     */
    public static class Style implements Serializable {
        public String backgroundColor;
        public String borderColor;
    }

    public static class Tips implements Serializable {
        public String href;
        public String text;
    }
}
