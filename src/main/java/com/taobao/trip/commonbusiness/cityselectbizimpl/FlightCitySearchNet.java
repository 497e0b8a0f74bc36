/*
 * Request and response shapes for the city suggestion call that FlightCitySearchImpl sends.
 * Request carries the typed keyword plus default API name, version and flags; Response holds the
 * parsed FlightCitySearchBean, read through getData.
 */
package com.taobao.trip.commonbusiness.cityselectbizimpl;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class FlightCitySearchNet {


    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.flight.common.citysuggest.query";
        public String VERSION = "1.0";
        public String keyword;
        public String region = "2";
        public boolean needCountry = true;
        public String channel = "0";
        public boolean filterCountry = false;//是否过滤国家
    }

    public static class Response extends BaseOutDo {
        private FlightCitySearchBean data;

        public void setData(FlightCitySearchBean data) {
            this.data = data;
        }

        @Override
        public FlightCitySearchBean getData() {
            return data;
        }
    }
}
