package com.taobao.trip.commonbusiness.commonpublisher.net;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the serverless gateway for the publisher's form: the function named by fcName answers
 * with the components to show.
 */
public class ServerlessPublisherConfigNet {

    public static class ServerlessPublisherConfigRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.serverless.api.gateway";
        public String VERSION = "2.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String fcId;
        public String fcGroup;
        public String fcName;
        public String fcConfig;
        public String fcData;
    }

    public static class ConfigResult {
        public PublisherDataBean result;
    }

    public static class ServerlessPublisherConfigResponse extends BaseOutDo {
        private ConfigResult data;

        public void setData(ConfigResult data) {
            this.data = data;
        }

        @Override
        public ConfigResult getData() {
            return data;
        }
    }
}
