/*
 * Defines the request and response shapes for one MTOP call. ConfigRequest carries the API name,
 * version and a dataId. ConfigResponse holds the returned payload as a fastjson JSONObject through
 * setData and getData.
 */
package mivevan.android.uikit.iconfont.net;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Description： confignet
 */

public class ConfigNet {
    public static class ConfigRequest implements IMTOPDataObject, Serializable {
        public String dataId = "17058";
        public static final String API_NAME = "mtop.trip.fcecore.api.getstaticdata";

        public static final String VERSION = "1.0";
    }

    public static class ConfigResponse extends BaseOutDo implements IMTOPDataObject {
        public void setData(JSONObject data) {
            this.data = data;
        }

        /**
         * Stays null until setData is called.
         */
        private JSONObject data;
        @Override
        public JSONObject getData() {
            return data;
        }
    }

}
