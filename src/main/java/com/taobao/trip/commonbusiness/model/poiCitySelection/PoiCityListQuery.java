/*
 * Describes the city-list call sent by PoiCityListRequestMtop. Request carries a POI type and the
 * client's update flag, along with the call name and version. Response wraps the reply as a
 * PoiCityListResponseData. Unlike the subscription requests, both encoding and session default to
 * false here.
 */
package com.taobao.trip.commonbusiness.model.poiCitySelection;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class PoiCityListQuery {
    public static class Request implements IMTOPDataObject {

        private String poiType;               //种类
        /**
         * Taken unchanged from queryPoiCityList's argument; CitysVO returns a field of the same
         * name.
         */
        private String citysUpdateFlag;      //城市更新标记

        private String API_NAME = "mtop.taobao.trip.tripwplan.activityConfigFacade.getCitys";
        private String VERSION  = "1.0";
        private boolean NEED_ECODE   = false;
        private boolean NEED_SESSION = false;

        public String getAPI_NAME() {
            return API_NAME;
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

        public String getCitysUpdateFlag (){
            return citysUpdateFlag;
        }
        public void setCitysUpdateFlag(String citysUpdateFlag) {
            this.citysUpdateFlag = citysUpdateFlag;
        }

        /**
         * 城市poiType
         */
        public String getPoiType(){
            return poiType;
        }
        public void setPoiType(String poiType){
            this.poiType = poiType;
        }

        public void setAPI_NAME(String aPI_NAME) {
            API_NAME = aPI_NAME;
        }
        public void setVERSION(String vERSION) {
            VERSION = vERSION;
        }
        public void setNEED_ECODE(boolean nEED_ECODE) {
            NEED_ECODE = nEED_ECODE;
        }
        public void setNEED_SESSION(boolean nEED_SESSION) {
            NEED_SESSION = nEED_SESSION;
        }
    }

    public static class Response extends BaseOutDo {
        /**
         * The typed field lets getData narrow the base class's Object return to
         * PoiCityListResponseData, so the request code reads it without a second cast.
         */
        private PoiCityListResponseData data;
        public void setData(PoiCityListResponseData data) {
            this.data = data;
        }

        @Override
        public PoiCityListResponseData getData() {
            return data;
        }
    }
}
