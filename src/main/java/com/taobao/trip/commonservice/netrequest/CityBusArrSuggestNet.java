/*
 * Defines the request and response for arrival-city suggestions: the request sends the departure
 * city and the typed input, and the response data holds a list of Suggestion entries with name, py
 * and spy strings.
 */
package com.taobao.trip.commonservice.netrequest;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CityBusArrSuggestNet {

    public static class CityBusArrSuggestRequest implements IMTOPDataObject {

        public String depCity;
        public String input;
        public String API_NAME = "mtop.trip.bus.arriveCitySuggestion";
        public String VERSION = "1.0";
    }

    public static class Suggestion implements Serializable {
        public String name;
        public String py;
        public String spy;
    }


    public static class CityBusArrSuggestResponse extends BaseOutDo {

        private CityBusArrSuggestData data;

        public CityBusArrSuggestResponse() {
        }

        /**
         * Returns Object, so callers cast to CityBusArrSuggestData to read the list.
         */
        @Override
        public Object getData() {
            return data;
        }

        public void setData(CityBusArrSuggestData data) {
            this.data = data;
        }
    }


    public static class CityBusArrSuggestData implements Serializable {
        /**
         * The same value appears in CityBusDepSuggestData and CitySuggestData; serialVersionUID is
         * checked per class, so the shared value links the classes in no way.
         */
        private static final long serialVersionUID = -752603368095802678L;
        public List<Suggestion> suggestions;

        public List<Suggestion> getSuggestions() {
            return suggestions;
        }

        public void setSuggestions(List<Suggestion> suggestions) {
            this.suggestions = suggestions;
        }
    }
}
