/*
 * Wraps the list returned by the default search-suggestion call; each DefaultData entry names a
 * place with its city, destination and point ids, coordinates, rank and a highlight flag.
 */
package com.taobao.trip.commonbusiness.commonmap.model.net;

import java.io.Serializable;
import java.util.List;

public class SuggestDefaultResult implements Serializable {

    /**
     * Null until set; a null or empty list leaves nothing to show, so check it before iterating.
     */
    private List<DefaultData> destMapSearchDefaultDatas;

    public List<DefaultData> getDestMapSearchDefaultDatas() {
        return destMapSearchDefaultDatas;
    }

    public void setDestMapSearchDefaultDatas(List<DefaultData> destMapSearchDefaultDatas) {
        this.destMapSearchDefaultDatas = destMapSearchDefaultDatas;
    }

    /**
     * Static nested, so entries can be built and serialized without a SuggestDefaultResult.
     * Everything but highLight is a string, including lat, lon and rank, and nothing here parses
     * them.
     */
    public static class DefaultData implements Serializable {
        private String cityName;
        private String destId;
        /**
         * A primitive boolean, so an unset value reads as false; its getter follows the isX naming
         * used for booleans.
         */
        private boolean highLight;
        /**
         * A string rather than a boolean; the values it may hold are not checked here.
         */
        private String isAbroad;
        private String lat;
        private String lon;
        private String name;
        private String poiId;
        private String rank;

        public String getCityName() {
            return cityName;
        }

        public String getDestId() {
            return destId;
        }

        public String getIsAbroad() {
            return isAbroad;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getName() {
            return name;
        }

        public String getPoiId() {
            return poiId;
        }

        public String getRank() {
            return rank;
        }

        public boolean isHighLight() {
            return highLight;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setDestId(String destId) {
            this.destId = destId;
        }

        public void setHighLight(boolean highLight) {
            this.highLight = highLight;
        }

        public void setIsAbroad(String isAbroad) {
            this.isAbroad = isAbroad;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }
    }
}
