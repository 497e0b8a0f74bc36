/*
 * Pairs the request data object for the OSS token call with the response type its reply is parsed
 * into. Request carries an API name, a version, encryption and session flags, and a business type,
 * each with a default. Response holds the returned OssSTSWctlToken.
 */
package com.taobao.trip.commonservice.utils.oss.wtcl;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class OssAcessTokenWctlRequest {
    
    public static class Request implements IMTOPDataObject {
        /**
         * These defaults name the remote API and version 1.0. The setters can replace either
         * before the request is sent.
         */
        private String API_NAME = "mtop.alitrip.wctrl.getosstoken";

        private String VERSION = "1.0";

        private boolean NEED_ECODE = false;

        private boolean NEED_SESSION = false;
        
        public String bizType = "wctrlreport";

        public String getAPI_NAME() {
            return API_NAME;
        }

        public String getVERSION() {
            return VERSION;
        }

        public boolean isNEED_ECODE() {
            return NEED_ECODE;
        }

        public boolean isNEED_SESSION() {
            return NEED_SESSION;
        }

        public void setAPI_NAME(String API_NAME) {
            this.API_NAME = API_NAME;
        }

        public void setNEED_ECODE(boolean NEED_ECODE) {
            this.NEED_ECODE = NEED_ECODE;

        }

        public void setNEED_SESSION(boolean NEED_SESSION) {
            this.NEED_SESSION = NEED_SESSION;

        }

        public void setVERSION(String VERSION) {
            this.VERSION = VERSION;

        }
    }
    
    public static class Response extends BaseOutDo {
        private OssSTSWctlToken data;

        public void setData(OssSTSWctlToken data) {
            this.data = data;
        }

        /**
         * Overriding the base getter returns the token already typed as OssSTSWctlToken, so
         * callers need no cast.
         */
        @Override
        public OssSTSWctlToken getData() {
            return data;
        }



    }
}
