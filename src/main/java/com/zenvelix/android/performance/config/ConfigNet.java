/*
 * Request and response types for a remote static-data call: ConfigRequest carries a dataId with
 * API name and version constants, and ConfigResponse holds the JSON payload behind
 * getData/setData.
 */
package com.zenvelix.android.performance.config;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfigNet {


    public static class ConfigRequest implements IMTOPDataObject, Serializable {

        public String dataId;
        public static final String API_NAME = "mtop.trip.fcecore.api.getstaticdata";
        public static final String VERSION = "1.0";

        /**
         * Every new request starts with the same fixed dataId.
         */
        public ConfigRequest() {
            dataId = "16246";
        }


    }

    public static class ConfigResponse extends BaseOutDo {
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
