/*
 * Request and response data objects for an MTOP call that reads the user's member information; the
 * uppercase public fields give the API name, version and whether session and encoding are needed,
 * and the response carries a MemberInfo.
 */
package com.taobao.trip.commonbusiness.member;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CheckMemberNet {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.common.getUserFfaInfo";
        public boolean NEED_ECODE = true;
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        private String hasDetail;
        private String hasPoint;

        public String getHasDetail() {
            return hasDetail;
        }

        public String getHasPoint() {
            return hasPoint;
        }

        public void setHasDetail(String hasDetail) {
            this.hasDetail = hasDetail;
        }

        public void setHasPoint(String hasPoint) {
            this.hasPoint = hasPoint;
        }
    }

    public static class Response extends BaseOutDo {
        private MemberInfo data;

        public void setData(MemberInfo data) {
            this.data = data;
        }

        /**
         * Overrides BaseOutDo.getData with the typed MemberInfo, so callers read isActive without
         * a cast.
         */
        @Override
        public MemberInfo getData() {
            return data;
        }
    }

    public static class MemberInfo {

        public int isActive;
    }
}
