/*
 * Turns a page's "mtop" call into a FusionMessage for the "networkService" service, dispatches it
 * on the FusionBus, and relays the asynchronous outcome back to the page. createMessage copies
 * page keys onto message params and fills in defaults, renaming some on the way: "method" becomes
 * "reqMethod" and "data_type" becomes "type". execute attaches a FusionCallBack that answers the
 * page on success or failure. When the web view has a track adapter, the callback also reports the
 * result with the time captured when the callback was created.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 网络通道api
 */
@JsApiMetaData(
    method = "mtop",
    securityLevel = 2
)
@AutoService(JsApiPlugin.class)
public class MtopPlugin extends JsApiPlugin {
  private FusionMessage createMessage(JSONObject param, JsCallBackContext context) {
    FusionMessage fusionMessage = new FusionMessage();
    fusionMessage.setService("networkService");
    // "api" is copied without a presence check, so an absent key passes null to the service.
    fusionMessage.setParam("api", param.getString("api"));

    // The "*" default applies only when the key is absent; because containsKey is used, a key
    // present with a null value overrides the default with null.
    String v = "*";
    if (param.containsKey("v")) {
      v = param.getString("v");
    }

    fusionMessage.setParam("v", v);

    String method = "POST";
    if (param.containsKey("method")) {
      method = param.getString("method");
    }
    fusionMessage.setParam("reqMethod", method);

    String data_type = "originaljson";
    if (param.containsKey("data_type")) {
      data_type = param.getString("data_type");
    }

    fusionMessage.setParam("type", data_type);
    boolean isec = false;
    if (param.containsKey("need_login")) {
      isec = param.getBooleanValue("need_login");
    }
    // need_login true selects the "mtop_ecode_sign" actor; absent or false selects
    // "mtop_normal_sign".
    String actor = isec ? "mtop_ecode_sign" : "mtop_normal_sign";
    fusionMessage.setActor(actor);

    if (param.containsKey("sec_type")) {
      int sec_type = param.getIntValue("sec_type");
      // Any positive sec_type gives "1", and zero or a negative gives "0" (e.g. 3 becomes "1");
      // without the key, issec is not set at all.
      fusionMessage.setParam("issec", sec_type > 0 ? "1" : "0");
    }

    if (param.containsKey("timeout")) {
      fusionMessage.setParam("timeout", param.get("timeout"));
    }
    // getBooleanValue yields false for an absent key, so ttid is only forwarded when the page
    // explicitly enables ttidable.
    if (param.getBooleanValue("ttidable")) {
      fusionMessage.setParam("ttidable", true);
      fusionMessage.setParam("ttid", param.getString("ttid"));
    }

    if (param.containsKey("data")) {
      fusionMessage.setParam("data", param.get("data"));
    }

    // When both keys exist, ext_headers wins over headers; the chosen value is sent in its string
    // form.
    if (param.containsKey("ext_headers") || param.containsKey("headers")) {
      fusionMessage
          .setParam(
              "ext_headers",
              (param.containsKey("ext_headers")
                  ? param.get("ext_headers")
                  : param.get("headers"))
                  .toString());
    }

    // referer and x-ua come from the hosting web view, so mWebView must be set before execute is
    // called.
    fusionMessage.setParam("referer", this.mWebView.getUrl());
    // These five params are always set; absent keys give null for prefetch and expires and false
    // for force and setCache.
    fusionMessage.setParam("prefetch", param.getJSONArray("prefetch"));
    fusionMessage.setParam("force", param.getBooleanValue("force"));
    fusionMessage.setParam("expires", param.getLong("expires"));
    fusionMessage.setParam("setCache", param.getBooleanValue("setCache"));
    fusionMessage.setParam("x-ua", this.mWebView.getUserAgentString());
    return fusionMessage;
  }

  @Override
  protected boolean execute(
      final String action, JSONObject param, final JsCallBackContext context) {
    FusionMessage fusionMessage = createMessage(param, context);
    if (fusionMessage != null) {
      fusionMessage.setFusionCallBack(new FusionCallBack() {
        // Initialised when the callback is built, just before dispatch, so the tracked duration
        // spans the whole request.
        long startTime = System.currentTimeMillis();

        @Override
        public void onFinish(FusionMessage fusionMessage) {
          // String.valueOf turns a null response into the text "null" rather than failing.
          context.invokeSuccess(String.valueOf(fusionMessage.getResponseData()));
          if (mWebView.getTrackAdapter() != null) {
            mWebView.getTrackAdapter().sendFusionEvent(fusionMessage, startTime, true);
          }
        }

        @Override
        public void onFailed(FusionMessage fusionMessage) {
          // Failure replies always carry errorCode and errorMsg; the three description fields are
          // added only when non-empty, and responseData only when non-null.
          CallBackResult result = new CallBackResult();
          result.putString("errorCode", String.valueOf(fusionMessage.getErrorCode()));
          result.putString("errorMsg", fusionMessage.getErrorMsg());
          if (!TextUtils.isEmpty(fusionMessage.getErrorDesp())) {
            result.putString("errorDesc", fusionMessage.getErrorDesp());
          }
          if (!TextUtils.isEmpty(fusionMessage.getErrorDesc1())) {
            result.putString("errorDesc1", fusionMessage.getErrorDesc1());
          }
          if (!TextUtils.isEmpty(fusionMessage.getErrorDesc2())) {
            result.putString("errorDesc2", fusionMessage.getErrorDesc2());
          }
          if (fusionMessage.getResponseData() != null) {
            result.put("responseData", fusionMessage.getResponseData());
          }
          context.replyFail(result);
          if (mWebView.getTrackAdapter() != null) {
            mWebView.getTrackAdapter().sendFusionEvent(fusionMessage, startTime, false);
          }
        }
      });
      FusionBus.getInstance(this.mContext).dispatch(fusionMessage);
    }
    // Returns true right away; the reply to the page arrives later through the callback.
    return true;
  }
}
