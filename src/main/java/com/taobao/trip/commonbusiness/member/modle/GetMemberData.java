/*
 * Describes the request and response shapes for the member-info MTOP call named in API_NAME.
 * Request carries two string flags plus public fields giving the API name, the version, and
 * whether ecode and a session are needed. Response exposes the decoded MemberInfo through getData,
 * which MemberJoinCheckActor unwraps in convertToNeedObject.
 */
package com.taobao.trip.commonbusiness.member.modle;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetMemberData {
    public static class Request implements IMTOPDataObject {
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

        public String API_NAME = "mtop.trip.common.getUserFfaInfo";
        public boolean NEED_ECODE = true;
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
    }

    public static class Response extends BaseOutDo {

        /**
         * Filled from the decoded response body; stays null when the body carries no data.
         */
        private MemberInfo data;

        public void setData(MemberInfo data) {
            this.data = data;
        }

        @Override
        public MemberInfo getData() {
            return data;
        }
    }
}
