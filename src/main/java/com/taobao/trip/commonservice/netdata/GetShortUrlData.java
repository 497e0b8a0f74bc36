/*
 * Defines the request and response for the short-url call: Request carries the url to send, and
 * Response wraps a ShortUrlData whose result string holds the reply.
 */
package com.taobao.trip.commonservice.netdata;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetShortUrlData {

    public static class Request implements IMTOPDataObject {

        private String url;
        public String API_NAME = "mtop.trip.common.getShortUrl";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        /**
         * NEED_SESSION is false here, while the dynamic update and base-config requests set it
         * true.
         */
        public boolean NEED_SESSION = false;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    public static class Response extends BaseOutDo {

        private ShortUrlData data;

        public Response() {
        }


        public void setData(ShortUrlData data) {
            this.data = data;
        }

        @Override
        public ShortUrlData getData() {
            return this.data;
        }

    }


    public static class ShortUrlData implements IMTOPDataObject {

        /**
         * Stays null until setResult is called.
         */
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }


    }

}
