/*
 * Data objects for one nearby-traffic search call: the request carries the user's coordinates,
 * city name and code, business type, sub type and extra parameters, and the response holds the
 * suggestion payload that the call returns.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.bus.net;

import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestResponse;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CSBusLocationNet {

    public static class CSBusLocationRequest implements IMTOPDataObject {
        /**
         * API_NAME and VERSION are instance fields with fixed defaults, so every request object
         * names the same call and version unless a caller reassigns them.
         */
        public String API_NAME = "mtop.trip.search.traffic.nearby.get";
        public String VERSION = "1.0";
        public String lbsCityName;
        public String bizType;
        public double longitude;
        public double latitude;
        public String lbsCityCode;
        public int subType;
        public Map<String,Object> extParam;
    }

    public static class CSBusLocationResponse extends BaseOutDo {
        private CSSuggestResponse data;

        public void setData(CSSuggestResponse data) {
            this.data = data;
        }

        /**
         * Overrides the base getter so the parsed payload comes back typed as CSSuggestResponse.
         */
        @Override
        public CSSuggestResponse getData() {
            return data;
        }
    }

}
