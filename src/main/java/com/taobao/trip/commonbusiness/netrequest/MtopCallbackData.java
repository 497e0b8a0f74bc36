/*
 * Reports a callback to a resource-holder service. The request lists resource holder names and can
 * add a platform tag and an extraParams string. The response returns the body as a plain string.
 */
package com.taobao.trip.commonbusiness.netrequest;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCallbackData {
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.resourceholder.callback";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        /**
         * A raw List with no element type, so objects of any type can be added. It is null until
         * setResourceHolderNames is called.
         */
        public List resourceHolderNames;
        /**
         * Defaults to "android". setClientPlatform can replace it, including with null.
         */
        public String clientPlatform = "android";
        public String extraParams;

        public String getClientPlatform() {
            return clientPlatform;
        }

        public String getExtraParams() {
            return extraParams;
        }

        public List getResourceHolderNames() {
            return resourceHolderNames;
        }

        public void setClientPlatform(String clientPlatform) {
            this.clientPlatform = clientPlatform;
        }

        public void setExtraParams(String extraParams) {
            this.extraParams = extraParams;
        }

        public void setResourceHolderNames(List resourceHolderNames) {
            this.resourceHolderNames = resourceHolderNames;
        }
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
