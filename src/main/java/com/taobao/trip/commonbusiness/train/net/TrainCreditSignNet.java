/*
 * Request and response types for the agreement signature call through the mtop SDK. The request
 * has no parameters beyond its endpoint fields and returnUrl, and the response data is a
 * TrainCreditSignData.
 */
package com.taobao.trip.commonbusiness.train.net;

import com.taobao.trip.commonbusiness.train.bean.TrainCreditSignData;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class TrainCreditSignNet {


    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.train.agreement.signature";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = true;
        /**
         * Default return address sent with every request unless a caller changes this public
         * field.
         */
        public String returnUrl = "http://www.travelsite.example";
    }


    /**
     * getData returns TrainCreditSignData directly, with no cast, and returns null until setData
     * is called.
     */
    public static class Response extends BaseOutDo {
        private TrainCreditSignData data;
        public void setData(TrainCreditSignData data) {
            this.data = data;
        }

        @Override
        public TrainCreditSignData getData() {
            return data;
        }
    }
}
