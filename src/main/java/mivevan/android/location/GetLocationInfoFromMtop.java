/*
 * Pairs a request type and a response type for the gateway call that maps a latitude and longitude
 * to city data. Request carries the API name, version and session and ecode flags as constants,
 * plus the query fields behind getters and setters. Response holds the decoded
 * MtopLocationInfoBean and hands it back from getData.
 */
package mivevan.android.location;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetLocationInfoFromMtop {

    public static class Response extends BaseOutDo {

        private MtopLocationInfoBean data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(MtopLocationInfoBean data) {
            this.data = data;
        }

    }

    public static class Request implements IMTOPDataObject {
        /**
         * The API name and version select the gateway endpoint. The two flags mark the call as
         * needing no logged-in session, with NEED_ECODE false.
         */
        public final static String API_NAME = "mtop.trip.common.getCityCodeByLatitudeAndLongitude";
        public final static String VERSION = "1.0";
        public final static boolean NEED_SESSION = false;
        public final static boolean NEED_ECODE = false;

        private String extensions ;
        /**
         * includeGJ and needTrain are ints, not booleans, and they stay 0 unless set.
         */
        private int includeGJ;
        private String latitude ;
        private String longitude ;
        private int needTrain;
        private String userIp ;

        public String getExtensions() {
            return extensions;
        }

        public int getIncludeGJ() {
            return includeGJ;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getNeedTrain() {
            return needTrain;
        }

        public String getUserIp() {
            return userIp;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }

        public void setIncludeGJ(int includeGJ) {
            this.includeGJ = includeGJ;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setNeedTrain(int needTrain) {
            this.needTrain = needTrain;
        }

        public void setUserIp(String userIp) {
            this.userIp = userIp;
        }

    }
}
