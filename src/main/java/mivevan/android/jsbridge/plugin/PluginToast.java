/*
 * Shows a page-supplied message as a long toast in the web view's context, replying "success", or
 * failing with "no message" when the key is absent.
 */
package mivevan.android.jsbridge.plugin;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "toast", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class PluginToast extends JsApiPlugin {

  @Override
  public boolean execute(String action, JSONObject data, JsCallBackContext callbackContext) {
    // data must be non-null; a key present with a null value still reaches showToast.
    if (data.containsKey("message")) {
      String message = data.getString("message");
      UIHelper.showToast(mWebView.getContext(), message, Toast.LENGTH_LONG);
      callbackContext.invokeSuccess("success");
    } else {
      callbackContext.invokeFailure("no message");
    }
    return true;
  }
}
