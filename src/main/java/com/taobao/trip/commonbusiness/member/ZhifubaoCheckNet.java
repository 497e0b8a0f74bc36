/*
 * Declares the mtop request, response and payload types for a call that returns the user's ID card
 * number, name and phone. Response holds the parsed ZhiFuBaoCheckResponse and exposes it through
 * getData.
 */
package com.taobao.trip.commonbusiness.member;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ZhifubaoCheckNet {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.common.getAlipayIdCard";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = true;
    }

    public static class Response extends BaseOutDo {
        public void setData(ZhiFuBaoCheckResponse data) {
            this.data = data;
        }

        private ZhiFuBaoCheckResponse data;

        @Override
        public ZhiFuBaoCheckResponse getData() {
            return data;
        }
    }

    public static class ZhiFuBaoCheckResponse {
        public String idCard;
        public String name;
        public String phone;
    }

}
