/*
 * Defines the request and response for departure-city suggestions: the request sends one key
 * string, and the response data holds a list of Suggestion entries.
 */
package com.taobao.trip.commonservice.netrequest;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CityBusDepSuggestNet {

    public static class CityBusDepSuggestRequest implements IMTOPDataObject {

        public String key;
        public String API_NAME = "mtop.trip.bus.depCitySuggestion";
        public String VERSION = "1.0";
    }

    /**
     * A separate type from CityBusArrSuggestNet.Suggestion despite the same name; it adds
     * preSellDay, kept as a String.
     */
    public static class Suggestion implements Serializable {
        public String name;
        public String py;
        public String spy;
        public String preSellDay;
    }


    public static class CityBusDepSuggestResponse extends BaseOutDo {


        private CityBusDepSuggestData data;

        public CityBusDepSuggestResponse() {
        }

        /**
         * Returns Object, so callers cast to CityBusDepSuggestData before reading suggestions,
         * which stays null until setSuggestions is called.
         */
        @Override
        public Object getData() {
            return data;
        }

        public void setData(CityBusDepSuggestData data) {
            this.data = data;
        }
    }


    public static class CityBusDepSuggestData implements Serializable {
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
