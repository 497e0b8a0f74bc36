/*
 * Request and response types for the compass network call. Request's public fields form the
 * parameters of the MTOP API it names, with city, coordinates and the args JSON filled per
 * request. Response keeps the returned data as a raw string.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.compass;

import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class RequestGuessCompassNet {

    public static class Request implements IMTOPDataObject {
        public static final String API_NAME = "mtop.trip.ssif.pattern.guessyoulike";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String bizType = "guessyoulike";
        public String name = "trip_guess_you_like_common_compass";
        /**
         * The app version is read from the application context each time a Request is constructed.
         */
        public String version = Utils.GetAppVersion(StaticContext.getContext());
        public String cityCode;
        public String platform = "android";
        public String cityName;
        public Double latitude;
        public Double longitude;
        public String args;
    }


    public static class Response extends BaseOutDo {

        private String data;

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public String getData() {
            return data;
        }

    }
}
