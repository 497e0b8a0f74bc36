/*
 * Defines the train station suggestion call: the request sends a keyword, and the response wraps
 * CityTrainSuggestData, a list of CityTrainSuggest entries that each hold one station name.
 */
package com.taobao.trip.commonservice.netrequest;

import java.io.Serializable;
import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CityTrainSuggestNet {

    public static class Request implements IMTOPDataObject {

        public String keyword;
        public String API_NAME = "mtop.trip.train.stationSuggest";
        public String VERSION = "1.0";


    }

    public static class Response extends BaseOutDo {


        private CityTrainSuggestData data;

        public Response() {
        }

        public void setData(CityTrainSuggestData data) {
            this.data = data;
        }

        /**
         * Narrows the return type to CityTrainSuggestData, so callers read the list without a
         * cast, unlike the bus and city suggest responses that return Object.
         */
        @Override
        public CityTrainSuggestData getData() {
            return data;
        }


    }


    public static class CityTrainSuggestData implements Serializable {

        /**
         * Declared as the concrete ArrayList; it is null until setStationSuggest runs.
         */
        private ArrayList<CityTrainSuggest> stationSuggest;

        public ArrayList<CityTrainSuggest> getStationSuggest() {
            return stationSuggest;
        }

        public void setStationSuggest(ArrayList<CityTrainSuggest> stationSuggest) {
            this.stationSuggest = stationSuggest;
        }
    }


    public static class CityTrainSuggest implements Serializable {
        private String stationName;

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }


    }
}
