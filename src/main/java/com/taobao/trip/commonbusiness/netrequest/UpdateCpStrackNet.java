/*
 * Defines an mtop request that carries sid and utdid with session and ecode flags set, and a
 * response whose payload is a plain string.
 */
package com.taobao.trip.commonbusiness.netrequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class UpdateCpStrackNet {

    public static class UpdateCpStrackRequest implements IMTOPDataObject {

        public String API_NAME = "mtop.wdcmunion.updatecpstrack";
        public String VERSION = "1.0";

        /**
         * Both flags default to true on every instance, marking this call as needing a session and
         * an ecode.
         */
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = true;
        public String sid;
        public String utdid;
    }

    public static class UpdateCpStrackResponse extends BaseOutDo {

        private String data;

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public Object getData() {
            return data;
        }
    }

}
