/*
 * Pops the navigation stack back to an existing page named by back_url and hands that page the
 * whole request as a JSON string.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "double_back", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class PopToBackByUrl extends JsApiPlugin {

  @Override
  public boolean execute(String action, JSONObject data, JsCallBackContext callbackContext) {
    String backUrl = data.getString("back_url");
    // Both conditions are required: a non-empty URL and a page the navigator reports as present.
    // Otherwise nothing moves and the reply is empty.
    if (!TextUtils.isEmpty(backUrl) && UniApi.getZenvelixNavigator().hasPage(backUrl)) {
      Bundle bundle = new Bundle();
      // The full request object, back_url included, is serialized under "back_data" so the target
      // page receives every field the caller sent.
      bundle.putString("back_data", data.toJSONString());
      UniApi.getZenvelixNavigator().popToPageDefault(mContext, backUrl, bundle);
      callbackContext.replySuccess();
      return true;
    }
    callbackContext.replyEmpty();
    return true;
  }
}
