/*
 * Opens navigation in the app whose package is com.google.android.apps.maps, choosing one of three
 * URI forms based on which coordinates the page supplied.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

@JsApiMetaData(method = "open_googlemap", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class OpenGoogleMap extends JsApiPlugin {

  /**
   * 调用手机Google Map导航
   */
  @Override
  public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
    // If that package is not installed, the page gets an empty reply and no intent is built.
    if (!JsBridgeUtils.isAppInstalled(StaticContext.getContext(), "com.google.android.apps.maps")) {
      callbackContext.replyEmpty();
      return true;
    }
    if (params != null) {
      String slat = params.getString("slat");
      String slon = params.getString("slon");
      String elat = params.getString("elat");
      String elon = params.getString("elon");
      String loc = params.getString("loc");
      // When all four coordinates are present, a start-to-end route is requested. For example,
      // slat=1, slon=2, elat=3, elon=4 gives saddr=1,2&daddr=3,4, pinned to an explicit activity
      // class.
      if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon)
          && !TextUtils.isEmpty(elat) && !TextUtils.isEmpty(elon)) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse(
                "http://maps.google.cn/maps?"
                    + "saddr=" + slat + "," + slon
                    + "&daddr=" + elat + "," + elon));
        intent.setClassName("com.google.android.apps.maps",
            "com.google.android.maps.MapsActivity");
        // Launches from the top activity of RunningPageStack rather than the plugin context.
        RunningPageStack.getTopActivity().startActivity(intent);
      } else if (!TextUtils.isEmpty(elat) && !TextUtils.isEmpty(elon)) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("google.navigation:q=" + elat + "," + elon));
        intent.setPackage("com.google.android.apps.maps");
        RunningPageStack.getTopActivity().startActivity(intent);
      } else if (!TextUtils.isEmpty(loc)) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("google.navigation:q=" + loc));
        intent.setPackage("com.google.android.apps.maps");
        RunningPageStack.getTopActivity().startActivity(intent);
      }
    }
    // Reached also when params is null or no branch matched, so success does not prove an activity
    // was started.
    callbackContext.replySuccess();
    return true;
  }
}
