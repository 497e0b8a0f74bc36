/*
 * Converts a JSON request description into a FusionMessage for networkService and marks it
 * fromThunderBird. Several settings can be given under either of two keys; the first key is used
 * whenever it is present. Defaults fill in keys that are absent.
 */
package mivevan.android.mtop.prefetch;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionMessage;

class FusionMessageHelper {

    public static FusionMessage toFusionMessage(JSONObject request) {
        FusionMessage fusionMessage = new FusionMessage();
        fusionMessage.setService("networkService");
        fusionMessage.setParam("api", request.getString("api"));
        fusionMessage.setParam("v", request.containsKey("v") ? request.getString("v") : "*");
        fusionMessage.setParam("reqMethod", request.containsKey("type") ? request.getString("type") : "GET");
        fusionMessage.setParam("type", request.containsKey("dataType") ? request.getString("dataType") : "originaljson");

        // needLogin decides if present, otherwise loginRequest, otherwise a nonzero ecode; a true
        // result selects mtop_ecode_sign. For example, {ecode: 1} alone gives mtop_ecode_sign,
        // while {needLogin: false, ecode: 1} gives mtop_normal_sign.
        fusionMessage.setActor((request.containsKey("needLogin") ? request.getBooleanValue("needLogin") :
                (request.containsKey("loginRequest") ? request.getBooleanValue("loginRequest") : (request.getIntValue("ecode")) != 0)) ? "mtop_ecode_sign"
                : "mtop_normal_sign");
        // secType takes precedence over isSec. A value above zero sends issec "1"; a missing or
        // zero value sends "0".
        fusionMessage.setParam("issec", (request.getIntValue(request.containsKey("secType") ? "secType" : "isSec") > 0) ? "1" : "0");
        // Passed through unconverted, and null when neither timeout nor timer is present.
        fusionMessage.setParam("timeout", request.containsKey("timeout") ? request.get("timeout") : request.get("timer"));

        Object data = request.containsKey("data") ? request.get("data") : request.get("param");
        if (data != null) {
            fusionMessage.setParam("data", data);
        }

        Object extHeadersObj = request.get("ext_headers");
        if (extHeadersObj != null) {
            String extHeadersStr = extHeadersObj.toString();
            fusionMessage.setParam("ext_headers", extHeadersStr);
        }

        // Set even when the key is absent, in which case the value is null.
        fusionMessage.setParam("prefetch", request.getJSONArray("prefetch"));
        if (request.containsKey("keyArgs")) {
            fusionMessage.setParam("keyArgs", request.getJSONArray("keyArgs"));
        }
        if (request.containsKey("ignoreArgs")) {
            fusionMessage.setParam("ignoreArgs", request.getJSONArray("ignoreArgs"));
        }

        // Defaults when the keys are absent: force false, expires 5000, setCache true.
        fusionMessage.setParam("force", request.containsKey("force") ? request.getBoolean("force") : false);
        fusionMessage.setParam("expires", request.containsKey("expires") ? request.getInteger("expires")
                : 5000);
        fusionMessage.setParam("setCache", request.containsKey("setCache") ? request.getBoolean("setCache")
                : true);

        fusionMessage.setParam("fromThunderBird", true);

        return fusionMessage;
    }
}
