/*
 * Holds the request and response shapes for a content check call. Request carries the text to
 * check together with the API name and version, and Response hands back a ContentCheckResponse
 * whose result flag and errMsg give the verdict.
 */
package com.taobao.trip.commonbusiness.commonpublisher.net;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class PublishContentCheckNet implements Serializable {

    public static class Response extends BaseOutDo {

        private ContentCheckResponse result;

        public void setData(ContentCheckResponse result) {
            this.result = result;
        }

        /**
         * Overrides BaseOutDo.getData so callers get the parsed payload as a typed
         * ContentCheckResponse.
         */
        @Override
        public ContentCheckResponse getData() {
            return result;
        }
    }


    public static class Request implements IMTOPDataObject{
        public String API_NAME = "mtop.trip.community.content.check";
        public String VERSION = "1.0";
        public String content;
    }


    public static class ContentCheckResponse implements Serializable {
        public boolean result;
        public String  errMsg;
    }
}
