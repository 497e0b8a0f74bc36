/*
 * Defines the request and response types for the MTOP API that maps a latitude and longitude to
 * city information. Request carries the API name, version and ecode/session flags as constants,
 * plus the call's parameters. ReverseGeoCodingService fills only latitude and longitude, so
 * needTrain and includeGJ stay 0 and userIp and extensions stay null. Response holds the
 * MtopLocationInfoBean that the message's converter unwraps.
 */
package mivevan.android.location.internal;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetLocationInfoFromMtop {

    static public class Request implements IMTOPDataObject {
        public final static String API_NAME = "mtop.trip.common.getCityCodeByLatitudeAndLongitude";
        public final static String VERSION = "1.0";
        public final static boolean NEED_ECODE = false;
        public final static boolean NEED_SESSION = false;
        private int needTrain;
        private int includeGJ;
        /**
         * Coordinates travel as strings, built with String.valueOf from doubles.
         */
        private String latitude;
        private String longitude;
        private String userIp;
        private String extensions;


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

    static public class Response extends BaseOutDo implements IMTOPDataObject {
        private MtopLocationInfoBean data;

        /**
         * Returns the bean typed as Object; convertToNeedObject in ReverseGeoCodingService passes
         * it on as the result.
         */
        @Override
        public Object getData() {
            return data;
        }

        public void setData(MtopLocationInfoBean data) {
            this.data = data;
        }
    }

}
