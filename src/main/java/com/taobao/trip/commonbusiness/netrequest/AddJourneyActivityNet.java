/*
 * Describes one MTOP call that creates a journey activity. The caller fills a request with a
 * message and its type, and the response wraps a result holding a success value. Request, response
 * and result are plain holders with no shared state.
 */
package com.taobao.trip.commonbusiness.netrequest;

import android.util.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class AddJourneyActivityNet {
    public static class AddJourneyActivityRequest implements IMTOPDataObject{
        /**
         * These fields name the endpoint and its version. Both flags are true, so this request is
         * marked as needing ecode and a session, unlike the trace request, which turns ecode off.
         */
        public String API_NAME = "mtop.taobao.trip.tripwplan.activityFacade.createActivity";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        public String requestMsg;
        public String requestMsgType;

        public String getRequestMsg() {
            return requestMsg;
        }

        public String getRequestMsgType(){ return requestMsgType; }

        public void setRequestMsg(String requestMsg) {
            this.requestMsg = requestMsg;
        }

        public void setRequestMsgType(String requestMsgType){
            // Logs every value passed in, null included, before storing it.
            Log.d("path flow","requestMsgType:--bussiness" + requestMsgType);
            this.requestMsgType = requestMsgType;
        }
    }

    public static class AddJourneyActivityResponse extends BaseOutDo{
        private AddJourneyActivityResult data;
        @Override
        public Object getData() {
            return data;
        }

        public void setData(AddJourneyActivityResult data){
            this.data = data;
        }
    }

    public static class AddJourneyActivityResult implements IMTOPDataObject{
        private String bizSuccess;

        /**
         * Returns the raw String as stored rather than a boolean, so callers compare the text
         * themselves.
         */
        public String isBizSuccess() {
            return bizSuccess;
        }

        public void setBizSuccess(String bizSuccess) {
            this.bizSuccess = bizSuccess;
        }
    }

}
