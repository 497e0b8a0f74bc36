/*
 * Data for one row of the suggestion list: the base city entry, an optional right-side badge,
 * nested sub-lists and a type tag. RightData keeps its colours as strings for the view to parse.
 * CityTypeData parses colours when they are set and keeps the last good int value.
 */
package com.taobao.trip.commonbusiness.cityselect.data.net;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class CSSuggestItemData implements Serializable {

    private static final long serialVersionUID = 7615295749596103016L;

    public CityEntryData baseData;
    public RightData rightData;  ///右侧区域的显示数据
    public List<CSSuggestItemData> commonSubList;   ///普通子元素列表
    public List<DestinationSuggestData> hotelSubList;
    public Map<String, Object> extraData; // 额外自带数据
    public String iconUrl;
    public String moreText;
    public int maxLine = -1;
    public CityTypeData typeData;

    public static class RightData implements Serializable {
        /**
         * Allowed values for type. When the data sets none, the type stays TYPE_RIGHT_ARROW.
         */
        public static final int TYPE_RIGHT_ARROW = 0;
        public static final int TYPE_RIGHT_TEXT = 1;
        public static final int TYPE_RIGHT_TEXT_BG = 2;
        public static final int TYPE_RIGHT_HOT_STAR = 3;

        public int type = TYPE_RIGHT_ARROW;
        public String text;
        public int borderColor = 0;
        public String bgColor = "#FFF8CC";
        public String textColor = "#86702F";
        public float hotScore;
        public String hotText;
    }

    public static class CityTypeData implements Serializable{
        private String iconUrl;
        private String text;
        private int borderColor = 0;
        /**
         * The default colours are parsed when each instance is created, so the getters return a
         * usable colour even if no setter is ever called.
         */
        @ColorInt
        private int bgColor = Color.parseColor("#FFF8CC");
        @ColorInt
        private int textColor = Color.parseColor("#86702F");

        @ColorInt
        public int getBgColor() {
            return bgColor;
        }

        @ColorInt
        public int getBorderColor() {
            return borderColor;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getText() {
            return text;
        }

        @ColorInt
        public int getTextColor() {
            return textColor;
        }

        /**
         * Empty input keeps the current colour. An unparsable string is logged and also keeps it,
         * so setBgColor("nope") leaves the default in place.
         */
        public void setBgColor(String bgColor) {
            if (!TextUtils.isEmpty(bgColor)) {
                try {
                    this.bgColor = Color.parseColor(bgColor);
                } catch (Throwable throwable) {
                    UniApi.getLogger().warn("CitySelect", throwable);
                }
            }
        }

        /**
         * Follows the same rules as setBgColor. Empty or unparsable input keeps the previous
         * value, which starts at 0 for the border.
         */
        public void setBorderColor(String borderColor) {
            if (!TextUtils.isEmpty(borderColor)) {
                try {
                    this.borderColor = Color.parseColor(borderColor);
                } catch (Throwable throwable) {
                    UniApi.getLogger().warn("CitySelect", throwable);
                }

            }
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Empty or unparsable input keeps the current text colour, and the failure is only logged.
         */
        public void setTextColor(String textColor) {
            if (!TextUtils.isEmpty(textColor)) {
                try {
                    this.textColor = Color.parseColor(textColor);
                } catch (Throwable throwable) {
                    UniApi.getLogger().warn("CitySelect", throwable);
                }

            }

        }
    }
}
