/*
 * Opens a page-supplied http or https URL in an external browser activity. A missing or non-web
 * URL is answered with "-1", and any exception thrown while launching is answered with "-2".
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "open_system_browser", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class OpenSystemBrowser extends JsApiPlugin {

  @Override
  public boolean execute(String s, JSONObject jsonObject, JsCallBackContext callbackContext) {
    try {
      if (jsonObject != null && jsonObject.containsKey("url")) {
        String url = jsonObject.getString("url");
        Uri uri = url != null ? Uri.parse(url) : null;
        String scheme = uri != null ? uri.getScheme() : null;
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
          callbackContext.replyError("-1", "url is invalid");
          return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // CATEGORY_BROWSABLE restricts matches to activities that accept browsable links; NEW_TASK
        // starts the browser in its own task.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RunningPageStack.getTopActivity().startActivity(intent);
        callbackContext.replySuccess();
      } else {
        callbackContext.replyError("-1", "url is null");
      }
    } catch (Exception e) {
      // The exception message may be null and is passed on unchanged.
      callbackContext.replyError("-2", e.getMessage());
    }
    return true;
  }
}
