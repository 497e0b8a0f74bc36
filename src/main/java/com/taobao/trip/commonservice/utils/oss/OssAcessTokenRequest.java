/*
 * Pairs a request and a response type for the mtop call that returns temporary OSS credentials.
 * OssMtop fills a Request with the API name and bizType, sends it, and reads the OssSTSToken out
 * of Response.getData.
 */
package com.taobao.trip.commonservice.utils.oss;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class OssAcessTokenRequest {
    /**
     * The response body is deserialized into this class, and the credential payload lands in data.
     */
    public static class Response extends BaseOutDo {
        private OssSTSToken data;

        public void setData(OssSTSToken data) {
            this.data = data;
        }

        @Override
        public OssSTSToken getData() {
            return data;
        }
    }

    public static class Request implements IMTOPDataObject {
        /**
         * The default is the STS API; OssMtop always sets the API name explicitly, so this value
         * only applies when the request is used elsewhere.
         */
        private String API_NAME = "mtop.zenvelix.travelvc.common.oss.stsToken";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = false;
        private boolean NEED_SESSION = false;
        /**
         * 0 until setBizType is called; OssMtop always sets it from the caller's value.
         */
        private int bizType;


        public String getAPI_NAME() {
            return API_NAME;
        }

        public int getBizType() {
            return bizType;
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

        public void setBizType(int bizType) {
            this.bizType = bizType;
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
}
