/*
 * Describes a hot-city lookup for flights. The request is keyed by cityName, and the response data
 * holds a list of HotCity entries, each with a name, a description, an IATA code and an inland
 * marker. The data and entry types are Serializable, so the list can be stored or handed on as is.
 */
package com.taobao.trip.commonbusiness.netrequest;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class FlightGetHotCityNet {
    public static class FlightGetHotCityRequest implements IMTOPDataObject{
        /**
         * Unlike most requests in this package, this one declares no NEED_ECODE or NEED_SESSION
         * fields.
         */
        public String API_NAME = "mtop.trip.flight.getHotCities";
        public String VERSION = "1.0";
        public String cityName;
    }

    public static class FlightGetHotCityResponse extends BaseOutDo{

        @Override
        public Object getData() {
            return data;
        }

        private FlightGetHotCityData data;

        public void setData(FlightGetHotCityData data) {
            this.data = data;
        }
    }

    public static class FlightGetHotCityData implements Serializable {
        private static final long serialVersionUID = 2750083416905489008L;

        public List<HotCity> hotCities;

        public List<HotCity> getHotCities() {
            return hotCities;
        }

        public void setHotCities(List<HotCity> hotCities) {
            this.hotCities = hotCities;
        }
    }

    public static class HotCity implements Serializable {
        public String cityName;
        public String description;
        public String iataCode;
        /**
         * Kept as a String rather than a boolean, so callers compare its text.
         */
        public String inland;

        public String getCityName() {
            return cityName;
        }

        public String getDescription() {
            return description;
        }

        public String getIataCode() {
            return iataCode;
        }

        public String getInland() {
            return inland;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIataCode(String iataCode) {
            this.iataCode = iataCode;
        }

        public void setInland(String inland) {
            this.inland = inland;
        }
    }
}
