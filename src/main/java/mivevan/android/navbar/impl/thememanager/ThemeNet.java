/*
 * Data objects for the theme gateway call: Request carries the app version set by
 * ThemeManagerImpl.request, and Response wraps the returned ThemeData handed to
 * ThemeManagerCallback.
 */
package mivevan.android.navbar.impl.thememanager;

import mivevan.android.navbar.thememanager.ThemeData;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ThemeNet {

    public static class Response extends BaseOutDo implements IMTOPDataObject {

        private ThemeData data;

        public void setData(ThemeData data) {
            this.data = data;
        }

        @Override
        public ThemeData getData() {
            return data;
        }

    }

    public static class Request implements IMTOPDataObject {

        /**
         * Fixed API name and version 1.0 of this request type, with the session flag off and the
         * ecode flag on; as instance fields, each request object holds its own copy.
         */
        public String API_NAME = "mtop.zenvelix.homepage.queryAtmosphere";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = false;
        public boolean NEED_ECODE = true;

        private String version;
        /**
         * cityCode, latitude and longitude start null; ThemeManagerImpl.request sets only version.
         */
        private String cityCode;
        private Double latitude;
        private Double longitude;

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

}
