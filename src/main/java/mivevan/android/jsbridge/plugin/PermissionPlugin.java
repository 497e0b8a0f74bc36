/*
 * Serves three page commands, read from the data's "action" key rather than the action argument:
 * request asks the user for one permission, check tests whether it is granted, and open_settings
 * opens a settings page. toPermissionName maps the page's short name to an Android permission.
 * Every failure goes through sendResult, which always answers with replyFail carrying error_code
 * and error_msg.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.List;

/**
 * JSAPI       permission
 * 动作        action:request request/open_settings
 * 参数        permission: camera contacts lbs
 * 动作        action:check
 * 参数        permission: camera、contacts、lbs
 */
@JsApiMetaData(
    method = "permission",
    securityLevel = 0
)
@AutoService({JsApiPlugin.class})
public class PermissionPlugin extends JsApiPlugin {

  // camera maps to CAMERA, contacts to READ_CONTACTS and lbs to ACCESS_FINE_LOCATION; null or any
  // other value returns null, which callers report as an invalid parameter.
  private String toPermissionName(String action) {
    String permissionName = null;
    if (action == null) {
      return null;
    }
    switch (action) {
      case "camera":
        permissionName = Manifest.permission.CAMERA;
        break;
      case "contacts":
        permissionName = Manifest.permission.READ_CONTACTS;
        break;
      case "lbs":
        permissionName = Manifest.permission.ACCESS_FINE_LOCATION;
        break;
      default:
        break;
    }
    return permissionName;
  }

  // Failures always go through replyFail with numeric error_code and text error_msg, so the page
  // reads both fields from one shape.
  private void sendResult(final int errorCode, final String errorMsg,
      final JsCallBackContext context) {
    CallBackResult result = new CallBackResult();
    result.put("error_code", errorCode);
    result.putString("error_msg", errorMsg);
    context.replyFail(result);
  }

  @Override
  protected boolean execute(final String action, final JSONObject data, final JsCallBackContext context) {
    // data must be non-null; despite its name, this variable holds the sub-command, not a
    // permission.
    String permissionName = data.getString("action");
    if ("request".equals(permissionName)) {
      String key = data.getString("permission");
      String permission = toPermissionName(key);
      if (permission == null) {
        sendResult(PermissionError.INVALID_PARAM_ERROR, "permission参数错误", context);
        return true;
      }
      // The answer arrives asynchronously. A denial sends DENIED with the denied list as JSON
      // array text, e.g. ["android.permission.CAMERA"], and a grant sends plain success.
      PermissionsHelper.requestPermissions2(mContext,
          new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
              sendResult(PermissionError.DENIED, JSON.toJSONString(deniedPermissions), context);
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> grantedPermissions) {
              context.replySuccess();
            }
          },permission);
    } else if ("check".equals(permissionName)) {
      String key = data.getString("permission");
      String permission = toPermissionName(key);
      if (permission == null) {
        sendResult(PermissionError.INVALID_PARAM_ERROR, "permission参数错误", context);
        return true;
      }
      // check never prompts; it only reports the current grant state.
      if (PermissionsHelper.areAllGranted(permission)) {
        context.replySuccess();
      } else {
        // On a failed check, error_msg carries the full Android permission string.
        sendResult(PermissionError.REJECTED, permission, context);
      }
    } else if ("open_settings".equals(permissionName)) {
      // Success is sent as soon as the navigator is asked to open the page, whatever the user then
      // does there.
      UniApi.getZenvelixNavigator().openPageDefault(this.mContext, "page://sys_notification_setting", null);
      context.replySuccess();
    } else {
      // Any other or missing sub-command is reported with INVALID_PARAM_ERROR.
      sendResult(PermissionError.INVALID_PARAM_ERROR, "action参数错误", context);
    }
    return true;
  }

  // REJECTED and DENIED share -1, so the page cannot tell a failed check from a denied request by
  // code alone; -2 marks an invalid action or permission name.
  private interface PermissionError {

    int INVALID_PARAM_ERROR = -2;
    int REJECTED = -1;
    int DENIED = -1;
  }
}
