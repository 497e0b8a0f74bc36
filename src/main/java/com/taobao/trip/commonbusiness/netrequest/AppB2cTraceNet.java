/*
 * Holds the request and response shapes for a trace report call. The request carries ids, a pid, a
 * uTdId and an open map of extra parameters, and the response is a bare string.
 */
package com.taobao.trip.commonbusiness.netrequest;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class AppB2cTraceNet {

    public static class AppB2cTraceRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.wdcmunion.cps.appB2cTrace";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String pid;
        /**
         * buyerId stays 0, and b2cId and invokerId keep their fixed defaults, unless the caller
         * overwrites them before sending.
         */
        public long buyerId = 0L;
        public long b2cId = 30945035L;
        public String uTdId;

        public String invokerId = "17";

        public Map<String,Object> otherParams;
    }

    public static class AppB2cTraceResponse extends BaseOutDo {
        @Override
        public Object getData() {
            return data;
        }

        private String data;

        public void setData(String data) {
            this.data = data;
        }
    }
}
