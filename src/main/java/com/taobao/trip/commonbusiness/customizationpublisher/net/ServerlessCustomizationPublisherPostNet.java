package com.taobao.trip.commonbusiness.customizationpublisher.net;

import com.taobao.trip.commonbusiness.customizationpublisher.bean.PublishCustomizationServerlessPostResponseBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Publishes a post made from a template (the template comes from
 * ServerlessCustomizationPublisherConfigNet).
 */
public class ServerlessCustomizationPublisherPostNet {

    public static class ServerlessPublisherPostRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.zenvelix.content.community.content.publish";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        public String contentType;
        public String contentId;
        public String templateType;
        public String contentBody;
    }

    public static class ServerlessCustomizationPublisherPostResponse extends BaseOutDo {
        private PublishCustomizationServerlessPostResponseBean data;

        public void setData(PublishCustomizationServerlessPostResponseBean data) {
            this.data = data;
        }

        @Override
        public PublishCustomizationServerlessPostResponseBean getData() {
            return data;
        }
    }
}
