/*
 * Serializable response model for a flight city search. It holds a list of result entries, each
 * extending TripSelectionCity with names, pinyin, airport and country fields plus display flags.
 * Entries can nest further entries through nearCity.
 */
package com.taobao.trip.commonbusiness.cityselectbizimpl;

import com.taobao.trip.commonservice.db.bean.TripSelectionCity;

import java.io.Serializable;
import java.util.List;

public class FlightCitySearchBean implements Serializable {

    private static final long serialVersionUID = 1639910903319895699L;
    public List<FlightCitySearchResultBean> result;

    public static class FlightCitySearchResultBean extends TripSelectionCity {
        /**
         * Values for the type field; a new entry defaults to TYPE_JUST_CITY.
         */
        public static final int TYPE_COUNTRY               = 0x00;
        public static final int TYPE_HOT_SUGGESST          = 0x01;
        public static final int TYPE_COUNTRY_CITY          = 0x02;
        public static final int TYPE_JUST_CITY             = 0x03;

        private static final long serialVersionUID = 2633004662833820432L;
        /**
         * Starts at -1 until a distance is assigned.
         */
        public int distance = -1;
        public boolean showCityTag = true;// 是否显示'已定位'标签
        public int type = TYPE_JUST_CITY;// 内容类型 : 0x00 代表国家类型,  0x01 代表热门推荐类型, 0x02 代表国家城市 , 0x03 代表        国内城市

        /**
         * 城市名称（中英文）
         */
        public String cityName;
        public String cityEnName;
        public String airportName;
        public String py;
        public String spy;
        public boolean hasAirport;
        public String countryCode;
        public int hotRatio;
        /**
         * A new entry counts as a city, not a country, until these flags are changed.
         */
        public boolean country = false;
        public boolean city = true;
        /**
         * Nested entries of the same type, so each one can carry its own nearCity list.
         */
        public List<FlightCitySearchResultBean> nearCity;
        public boolean province;

    }

}
