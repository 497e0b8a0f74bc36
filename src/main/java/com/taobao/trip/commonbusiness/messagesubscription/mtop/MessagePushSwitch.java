/*
 * Describes one remote call that changes a message switch. Request holds the call name, version,
 * two flags and two numeric arguments. Response exposes the reply as an untyped value. Neither
 * class has logic: a caller fills a Request, sends it with Response.class, and then reads getData.
 */
package com.taobao.trip.commonbusiness.messagesubscription.mtop;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MessagePushSwitch {

    public static class Request implements IMTOPDataObject {
        private String API_NAME = "mtop.trip.trippc.updateUserMessageswitch";
        private String VERSION = "1.0";
        /**
         * Both flags default to true, so the call asks for encoding and a session unless a caller
         * clears them with the setters.
         */
        private boolean NEED_ECODE = true;
        private boolean NEED_SESSION = true;
        /**
         * bizTypeId and status start at 0 and are sent as 0 if the caller never sets them.
         */
        private long bizTypeId = 0;
        private long status = 0;

        public String getAPI_NAME() {
            return API_NAME;
        }

        public long getBizTypeId() {
            return bizTypeId;
        }

        public long getStatus() {
            return status;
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

        public void setBizTypeId(long bizTypeId) {
            this.bizTypeId = bizTypeId;
        }

        public void setNEED_ECODE(boolean NEED_ECODE) {
            this.NEED_ECODE = NEED_ECODE;
        }

        public void setNEED_SESSION(boolean NEED_SESSION) {
            this.NEED_SESSION = NEED_SESSION;
        }

        public void setStatus(long status) {
            this.status = status;
        }

        public void setVERSION(String VERSION) {
            this.VERSION = VERSION;
        }

    }

    public static class Response extends BaseOutDo {
        /**
         * Typed as Object because the result's shape is not fixed here. getData returns this field
         * as-is, and it stays null until a reply fills it.
         */
        public Object data;

        @Override
        public Object getData() {
            return data;
        }

    }

}
