/*
 * Defines the request and response shapes for one mtop call: RequestData holds the query fields
 * and an ExtraParams, and ResponseData keeps its data as a raw string.
 */
package com.taobao.trip.commonbusiness.guesslike.data.net;

import com.taobao.trip.commonbusiness.guesslike.data.ExtraParams;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GuessLikeRequest {
    public static class RequestData implements IMTOPDataObject {
        /**
         * These are instance fields with defaults, so each request carries its own API name,
         * version and sids value, and each can be changed per request.
         */
        public String API_NAME = "mtop.trip.fce.api.mget";
        public String VERSION = "1.0";
        public String sids = "90559";

        public String userId;
        public String longitude;
        public String latitude;
        public ExtraParams extParams;

    }

    public static class ResponseData extends BaseOutDo {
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
