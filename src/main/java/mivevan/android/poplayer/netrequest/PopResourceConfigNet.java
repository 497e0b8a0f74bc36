/*
 * Request and response data objects for the mtop pop resource API. The request carries the API
 * name and version, its NEED_SESSION and NEED_ECODE flags, and the spm, url and extraParams
 * fields. The response's data holds a list of results, each wrapping a raw fastjson JSONObject
 * resource.
 */
package mivevan.android.poplayer.netrequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class PopResourceConfigNet {

    public static class PopResourceRequest implements IMTOPDataObject {
        public PopResourceRequest() {

        }

        public String API_NAME = "mtop.zenvelix.crm.popresource";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = true;

        public String spm;
        public String url;
        public String extraParams;
    }

    public static class PopResourceResponse extends BaseOutDo implements IMTOPDataObject {
        private PopResource data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(PopResource data) {
            this.data = data;
        }
    }

    public static class PopResource {
        private List<PopResult> result;

        public List<PopResult> getResult() {
            return result;
        }

        public void setResult(List<PopResult> result) {
            this.result = result;
        }

        public static class PopResult {
            /**
             * Each resource stays an untyped JSONObject, so callers read its keys themselves.
             */
            private JSONObject resource;

            public JSONObject getResource() {
                return resource;
            }

            public void setResource(JSONObject resource) {
                this.resource = resource;
            }

            public static class PopInfoBean {

            }
        }

        public static class Ctx {

        }
    }
}
