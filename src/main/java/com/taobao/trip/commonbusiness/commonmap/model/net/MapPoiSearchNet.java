/*
 * Defines the request and response types for a map-area point search over the mtop client. The
 * request carries position, radius, destination, paging and sort as strings, and the response
 * unwraps its payload to a MapTabData. The outer class itself holds no state.
 */
package com.taobao.trip.commonbusiness.commonmap.model.net;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MapPoiSearchNet implements Serializable {


    public static class SpoiMapSearchRequest implements IMTOPDataObject {
        /**
         * These four public instance fields name the remote API and its version and say whether
         * the call needs a session and ecode; they start with fixed values that nothing here
         * changes.
         */
        public String API_NAME = "mtop.trip.mdd.map.move";

        public boolean NEED_SESSION = true;

        public boolean NEED_ECODE = false;

        public String VERSION = "2.0";
        /**
         * All parameters are strings, so numbers such as a page number or radius must be formatted
         * by the caller, for example pageNo "1"; unset parameters stay null.
         */
        private String latitude;
        private String longitude;
        private String radius;
        private String destId;
        private String pageNo;
        private String pageSize;
        private String sortType;
        private String poiId;
        private String type;

        public String getDestId() {
            return destId;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getPageNo() {
            return pageNo;
        }

        public String getPageSize() {
            return pageSize;
        }

        public String getPoiId() {
            return poiId;
        }

        public String getRadius() {
            return radius;
        }

        public String getSortType() {
            return sortType;
        }

        public String getType() {
            return type;
        }

        public void setDestId(String destId) {
            this.destId = destId;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setPageNo(String pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }

        public void setRadius(String radius) {
            this.radius = radius;
        }

        public void setSortType(String sortType) {
            this.sortType = sortType;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class SpoiMapSearchResponse extends BaseOutDo {

        public void setData(ResponseData data) {
            this.data = data;
        }

        /**
         * Narrows the base getData to return the MapTabData two levels down, data.data; a missing
         * ResponseData yields null, and a ResponseData with no inner data also yields null.
         */
        @Override
        public MapTabData getData(){
            if(data== null){
                return null;
            }else{
                return data.getData();
            }
        }

        /**
         * Public and also set through setData; getData reads this field, so either route feeds the
         * same result.
         */
        public ResponseData data;

        public static class ResponseData implements Serializable{

            public void setData(MapTabData data) {
                this.data = data;
            }

            public MapTabData getData() {
                return data;
            }

            private MapTabData data;

        }
    }
}
