/*
 * Fetches CPS settings for a channel and a device. The request sends channel and deviceId. The
 * response carries a CpsInfoData with flags for success, enable, reporting and degrade, plus a pid
 * and an int protectTime.
 */
package com.taobao.trip.commonbusiness.netrequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetCpsInfoNet {
    public static class GetCpsInfoRequest implements IMTOPDataObject{
        public String API_NAME = "mtop.trip.tripwu.getCpsInfo";
        public String VERSION = "1.0";
        public String channel;
        public String deviceId;
    }

    public static class GetCpsInfoResponse extends BaseOutDo{
        private CpsInfoData data;
        @Override
        public Object getData() {
            // Typed as Object, so callers must cast the result to CpsInfoData.
            return data;
        }

        public void setData(CpsInfoData data){
            this.data = data;
        }
    }

    public static class CpsInfoData implements Serializable {
        private static final long serialVersionUID = 8814509175077061289L;

        public boolean success;
        public boolean enable;
        public String channel;
        public String pid;
        public boolean shouldReport;
        public boolean degrade;
        /**
         * Left out of toString, so logged output shows every other field but not this one.
         */
        public int protectTime;

        @Override
        public String toString() {
            return "CpsInfoData [success=" + success + ", enable=" + enable + ", channel="
                       + channel + ", pid=" + pid + ", shouldReport=" + shouldReport
                       + ", degrade=" + degrade + "]";
        }
    }

}
