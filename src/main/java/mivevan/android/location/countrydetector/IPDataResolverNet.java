/*
 * Request and response types for the gateway call that resolves the caller's region from its IP
 * address. The request sends nothing beyond the API name, version and flags, and the response
 * keeps the raw JSON object for the callback to read.
 */
package mivevan.android.location.countrydetector;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class IPDataResolverNet {

    static public class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.rate.searchRegionByIp";
        public String VERSION = "1.0";
        /**
         * This call asks for a logged-in session, unlike the location lookup request.
         */
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = false;
    }

    static public class Response extends BaseOutDo {
        private JSONObject data;

        public void setData(JSONObject data) {
            this.data = data;
        }

        @Override
        public JSONObject getData() {
            return data;
        }
    }
}
