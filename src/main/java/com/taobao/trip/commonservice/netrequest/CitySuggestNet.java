/*
 * Defines the city-suggest request and a set of model types for its results. The request sends the
 * typed input, a business type, a client JSON string and an int region. The response keeps data as
 * a plain String, so turning it into CitySuggestData, whose City entries may carry AirportInfo,
 * NearByCity and RecommendCity values, or into the hotel chain of HotelDestination,
 * HotelSubDestination and Destination, is left to the caller; nothing in this file links the
 * string to those classes.
 */
package com.taobao.trip.commonservice.netrequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CitySuggestNet {

    /**
     * API version is 2.0 here, while the other suggest requests in these files use 1.0.
     */
    public static class CitySuggestRequest implements IMTOPDataObject {

        public String inputStr;
        public String bizType;
        /**
         * A plain String, so structured client data has to be serialized to JSON text before it is
         * set.
         */
        public String clientJsonString;
        /**
         * An int that is 0 when unset, while City, NearByCity, RecommendCity and Destination all
         * hold region as a String.
         */
        public int region;
        public String API_NAME = "mtop.trip.common.citySuggest";
        public String VERSION = "2.0";
    }

    /**
     * Fields are reached directly, with no accessors; city and country are boolean flags here,
     * unlike the String country on City.
     */
    public static class AirportInfo implements Serializable {
        public boolean city;
        public boolean country;
        /**
         * An int, so it reads 0 when no value was set.
         */
        public int hotRatio;
        /**
         * 机场名
         */
        public String airportName;
        /**
         * An explicit serialVersionUID fixes the Java serialization stream identifier instead of
         * one computed from the class shape, so field edits do not by themselves make older
         * streams unreadable.
         */
        private static final long serialVersionUID = -4693937061034252529L;


    }

    /**
     * Top of the hotel chain: extInfo holds a HotelSubDestination, whose destination list holds
     * Destination entries. Unlike the city types it is not Serializable.
     */
    public static class HotelDestination {
        public HotelSubDestination extInfo;

        public HotelSubDestination getExtInfo() {
            return extInfo;
        }

        public void setExtInfo(HotelSubDestination extInfo) {
            this.extInfo = extInfo;
        }
    }


    public static class CitySuggestResponse extends BaseOutDo {


        /**
         * Kept as raw text rather than a typed object, so the reply has to be parsed before any of
         * the model types below can be used.
         */
        private String data;

        public CitySuggestResponse() {
        }

        /**
         * Declared to return Object although data is always a String, so callers cast to String
         * before parsing.
         */
        @Override
        public Object getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Typed holder for a parsed list of City entries; cityList is null until set.
     */
    public static class CitySuggestData implements Serializable {
        /**
         * Shares its value with the bus suggest data classes; serialVersionUID applies per class,
         * so the shared value ties them together in no way.
         */
        private static final long serialVersionUID = -752603368095802678L;
        public List<City> cityList;

        public List<City> getCityList() {
            return cityList;
        }

        public void setCityList(List<City> cityList) {
            this.cityList = cityList;
        }

    }

    /**
     * Every field is public and also has an accessor pair except airportInfo, which is reachable
     * only through the field; isProvince, nearBys and region are declared after the accessors
     * rather than with the other fields.
     */
    public static class City implements Serializable {
        public AirportInfo airportInfo;
        public String visaType;
        public String cityCode;
        public String cityName;
        /**
         * A String here, unlike the boolean country flag on AirportInfo.
         */
        public String country;
        public String province;
        public String suggestName;
        /**
         * recommendCities and nearBys are separate lists of different types; either stays null
         * until set.
         */
        public List<RecommendCity> recommendCities;

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountry() {
            return country;
        }

        /**
         * isProvince is a String, not a boolean, so the getter is getIsProvince and the bean
         * property keeps the name isProvince.
         */
        public String getIsProvince() {
            return isProvince;
        }

        public List<NearByCity> getNearBys() {
            return nearBys;
        }

        public String getProvince() {
            return province;
        }

        /**
         * Returns the list itself, so changes made through it show in this City.
         */
        public List<RecommendCity> getRecommendCities() {
            return recommendCities;
        }

        public String getRegion() {
            return region;
        }

        public String getSuggestName() {
            return suggestName;
        }

        public String getVisaType() {
            return visaType;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setIsProvince(String isProvince) {
            this.isProvince = isProvince;
        }

        public void setNearBys(List<NearByCity> nearBys) {
            this.nearBys = nearBys;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setRecommendCities(List<RecommendCity> recommendCities) {
            this.recommendCities = recommendCities;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setSuggestName(String suggestName) {
            this.suggestName = suggestName;
        }

        public void setVisaType(String visaType) {
            this.visaType = visaType;
        }

        public String isProvince;
        public List<NearByCity> nearBys;
        public String region;

        /**
         * Explicit no-arg constructor; every field starts null.
         */
        public City() {
        }
    }

    /**
     * 附近城市
     */
    public static class NearByCity implements Serializable {

        public NearByCity() {
        }

        public String cityName;
        public String cityCode;
        public String suggestName;
        /**
         * Distance is stored as text, so any numeric comparison needs the caller to parse it
         * first.
         */
        public String distance;
        public String region;

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getDistance() {
            return distance;
        }

        public String getRegion() {
            return region;
        }

        public String getSuggestName() {
            return suggestName;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setSuggestName(String suggestName) {
            this.suggestName = suggestName;
        }


    }

    /**
     * Fields are package-private with public accessors, except destinationExt, which is private;
     * the class is not Serializable, unlike City.
     */
    public static class Destination {
        /**
         * destinationID and id are separate fields; nothing here keeps them in sync.
         */
        String destinationID;
        String hot;
        String region;
        /**
         * price, rankScore, point and hotelCount are all Strings, so numeric use needs parsing
         * first.
         */
        String price;
        String englishDisplayName;
        String suggestName;
        String hotelDetailUrl;
        String point;
        String rankScore;
        String hotelCount;
        String id;

        String subLevel;
        String englishSuggestName;
        String level;

        String cityCode;

        /**
         * A list of Destination inside a Destination makes the type recursive; the field and its
         * accessors use the concrete ArrayList type.
         */
        ArrayList<Destination> businessAreaWithCity;
        String displayName;
        String keyDisplayName;

        String address;
        String levelDisplayName;
        String keyWordsExtends;
        String suggest;

        /**
         * Values are typed Object, so readers must check or cast each entry's type; the map stays
         * null until setDestinationExt is called.
         */
        private Map<String, Object> destinationExt;

        public String getAddress() {
            return address;
        }

        public ArrayList<Destination> getBusinessAreaWithCity() {
            return businessAreaWithCity;
        }

        public String getCityCode() {
            return cityCode;
        }

        public Map<String, Object> getDestinationExt() {
            return destinationExt;
        }

        public String getDestinationID() {
            return destinationID;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getEnglishDisplayName() {
            return englishDisplayName;
        }

        public String getEnglishSuggestName() {
            return englishSuggestName;
        }

        public String getHot() {
            return hot;
        }

        public String getHotelCount() {
            return hotelCount;
        }

        public String getHotelDetailUrl() {
            return hotelDetailUrl;
        }

        public String getId() {
            return id;
        }

        public String getKeyDisplayName() {
            return keyDisplayName;
        }

        public String getKeyWordsExtends() {
            return keyWordsExtends;
        }

        public String getLevel() {
            return level;
        }

        public String getLevelDisplayName() {
            return levelDisplayName;
        }

        public String getPoint() {
            return point;
        }

        public String getPrice() {
            return price;
        }

        public String getRankScore() {
            return rankScore;
        }

        public String getRegion() {
            return region;
        }

        public String getSubLevel() {
            return subLevel;
        }

        public String getSuggest() {
            return suggest;
        }

        public String getSuggestName() {
            return suggestName;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBusinessAreaWithCity(ArrayList<Destination> businessAreaWithCity) {
            this.businessAreaWithCity = businessAreaWithCity;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setDestinationExt(Map<String, Object> destinationExt) {
            this.destinationExt = destinationExt;
        }

        public void setDestinationID(String destinationID) {
            this.destinationID = destinationID;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setEnglishDisplayName(String englishDisplayName) {
            this.englishDisplayName = englishDisplayName;
        }

        public void setEnglishSuggestName(String englishSuggestName) {
            this.englishSuggestName = englishSuggestName;
        }

        public void setHot(String hot) {
            this.hot = hot;
        }

        public void setHotelCount(String hotelCount) {
            this.hotelCount = hotelCount;
        }

        public void setHotelDetailUrl(String hotelDetailUrl) {
            this.hotelDetailUrl = hotelDetailUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKeyDisplayName(String keyDisplayName) {
            this.keyDisplayName = keyDisplayName;
        }

        public void setKeyWordsExtends(String keyWordsExtends) {
            this.keyWordsExtends = keyWordsExtends;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setLevelDisplayName(String levelDisplayName) {
            this.levelDisplayName = levelDisplayName;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRankScore(String rankScore) {
            this.rankScore = rankScore;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setSubLevel(String subLevel) {
            this.subLevel = subLevel;
        }

        public void setSuggest(String suggest) {
            this.suggest = suggest;
        }

        public void setSuggestName(String suggestName) {
            this.suggestName = suggestName;
        }
    }

    /**
     * Middle of the hotel chain; the destination list stays null until set.
     */
    public static class HotelSubDestination {
        public List<Destination> destination;

        public List<Destination> getDestination() {
            return destination;
        }

        public void setDestination(List<Destination> destination) {
            this.destination = destination;
        }
    }

    /**
     * Carries a subset of City's fields, with no airport, visa or nested lists.
     */
    public static class RecommendCity implements Serializable {
        public RecommendCity() {
        }

        public String cityName;
        public String cityCode;
        public String suggestName;
        public String province;
        public String region;

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getProvince() {
            return province;
        }

        public String getRegion() {
            return region;
        }

        public String getSuggestName() {
            return suggestName;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setSuggestName(String suggestName) {
            this.suggestName = suggestName;
        }


    }
}
