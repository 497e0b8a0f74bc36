/*
 * Request and response beans for the atmosphere query. ThemeManager fills a Request and sends it
 * through MTOP, then reads the ThemeData from the Response.
 */
package com.zenvelix.thememanager;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ThemeNet {


    /**
     * The public upper-case fields name the API, its version and its session and ecode needs; the
     * private fields are the query parameters.
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.zenvelix.homepage.queryAtmosphere";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = false;
        public boolean NEED_ECODE = true;

        private String cityCode;
        /**
         * Latitude, longitude and city stay null unless ThemeManager's location checks pass.
         */
        private Double latitude;
        private Double longitude;
        private String version;

        public String getCityCode() {
            return cityCode;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public String getVersion() {
            return version;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * getData returns the parsed ThemeData, which ThemeManager stores when the response is not
     * null.
     */
    public static class Response extends BaseOutDo {

        private ThemeData data;

        public void setData(ThemeData data) {
            this.data = data;
        }

        @Override
        public ThemeData getData() {
            return data;
        }
    }
}
