/*
 * Defines the request and response types for the mtop goods query used by SeckillGoodsFacade.
 * Request carries the API name, version 1.0, the two flags for ecode and session, and the item id
 * to look up. Response holds the decoded SeckillGoodsQueryResponseData.
 */
package com.taobao.trip.commonbusiness.seckill.network;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SeckillGoodsMtopQuery {

    public static class Request implements IMTOPDataObject{
        private String API_NAME = "mtop.trip.seckill.get.goods";


        private String VERSION = "1.0";
        /**
         * Both flags default to false. Callers may change them, along with the API name and
         * version, through the setters.
         */
        private boolean NEED_ECODE = false;
        private boolean NEED_SESSION = false;
        private String itemID;

        public String getAPI_NAME() {
            return API_NAME;
        }

        public String getItemID() {
            return itemID;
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

        public void setItemID(String itemID) {
            this.itemID = itemID;
        }

        public void setNEED_ECODE(boolean NEED_ECODE) {
            this.NEED_ECODE = NEED_ECODE;
        }

        public void setNEED_SESSION(boolean NEED_SESSION) {
            this.NEED_SESSION = NEED_SESSION;
        }

        public void setVERSION(String VERSION) {
            this.VERSION = VERSION;
        }


    }
    public static class Response extends BaseOutDo {
        private SeckillGoodsQueryResponseData data;

        public void setData(SeckillGoodsQueryResponseData data) {
            this.data = data;
        }

        /**
         * Overrides the base getData with the concrete type, so callers need no cast.
         */
        @Override
        public SeckillGoodsQueryResponseData getData() {
            return data;
        }
    }
}
