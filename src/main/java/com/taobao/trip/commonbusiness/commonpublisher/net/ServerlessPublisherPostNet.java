package com.taobao.trip.commonbusiness.commonpublisher.net;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublishServerlessPostResponseBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Posts the publisher's content through the serverless gateway (the function named by fcName).
 */
public class ServerlessPublisherPostNet {

    public static class ServerlessPublisherPostRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.serverless.api.gateway";
        public String VERSION = "2.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String fcId;
        public String fcGroup;
        public String fcName;
        public String fcData;
    }

    public static class ServerlessPublisherPostResponse extends BaseOutDo {
        private PublishServerlessPostResponseBean data;

        public void setData(PublishServerlessPostResponseBean data) {
            this.data = data;
        }

        @Override
        public PublishServerlessPostResponseBean getData() {
            return data;
        }
    }
}
