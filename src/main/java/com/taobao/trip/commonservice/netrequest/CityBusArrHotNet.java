/*
 * Defines the request and response for the hot arrival-city suggestion by departure city: the
 * request sends depCity, and the response data holds a departCity and lists hotCitys as a String
 * array.
 */
package com.taobao.trip.commonservice.netrequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CityBusArrHotNet {


    /**
     * Declares only API_NAME and VERSION, with no NEED_ECODE or NEED_SESSION fields, and exposes
     * depCity as a bare public field.
     */
    public static class CityBusArrHotRequest implements IMTOPDataObject {

        public String depCity;
        public String API_NAME = "mtop.trip.bus.arriveHotCitySuggestion";
        public String VERSION = "1.0";
    }


    public static class CityBusArrHotResponse extends BaseOutDo {


        private CityBusArrHotData data;

        public CityBusArrHotResponse() {
        }

        /**
         * Declared as Object, so callers must cast to CityBusArrHotData.
         */
        @Override
        public Object getData() {
            return data;
        }

        public void setData(CityBusArrHotData data) {
            this.data = data;
        }
    }


    public static class CityBusArrHotData implements Serializable {
        public String departCity;
        public String[] hotCitys;

        public String getDepartCity() {
            return departCity;
        }

        public String[] getHotCitys() {
            return hotCitys;
        }


        public void setDepartCity(String departCity) {
            this.departCity = departCity;
        }

        public void setHotCitys(String[] hotCitys) {
            this.hotCitys = hotCitys;
        }
    }
}
