/*
 * Request and response for one action-processing call. The caller passes a single actionParam
 * string, and the reply body comes back unparsed as a string through getData.
 */
package com.taobao.trip.commonbusiness.netrequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class AwardNet {
    public static class AwardNetRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.walle.position.action.process";
        public String VERSION = "1.0";
        /**
         * Marked as needing ecode and a session. actionParam is the only payload field.
         */
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        public String actionParam;

        public String getActionParam() {
            return actionParam;
        }

        public void setActionParam(String actionParam) {
            this.actionParam = actionParam;
        }
    }

    public static class AwardNetResponse extends BaseOutDo {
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
