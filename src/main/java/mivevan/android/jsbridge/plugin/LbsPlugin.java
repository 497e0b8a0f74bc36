/*
 * Returns the device location as JSON. It uses the cached fix when there is one. Otherwise it
 * requests a new fix, but only if fine-location permission is already granted; it never prompts.
 * Failures reply with an errorCode and errorMsg pair.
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
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

@JsApiMetaData(method = "lbs", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class LbsPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject args, JsCallBackContext context) {
        LocationVO locationVO = LocationManager.getInstance().getCachedLocation();

        // A cached location answers at once with no permission check.
        if (locationVO != null) {
            context.invokeSuccess(JSON.toJSONString(locationVO));
        } else if (PermissionsHelper.areAllGranted(
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The reply is asynchronous and comes from whichever listener method LocationManager
            // calls.
            LocationManager.getInstance().requestLocation(new LocationChangeListener() {
                @Override
                public void onError(int errcode, String msg) {

                    CallBackResult result = new CallBackResult();
                    // The location layer's own error code is passed through unchanged.
                    result.put("errorCode", errcode);
                    result.putString("errorMsg", msg);
                    context.replyFail(result);
                }

                @Override
                public void onLocationChanged(LocationVO locationVO) {
                    if (locationVO != null) {
                        context.invokeSuccess(JSON.toJSONString(locationVO));
                    } else {
                        CallBackResult result = new CallBackResult();
                        // A null fix is reported with errorCode 1, the same code as the
                        // missing-permission case below.
                        result.put("errorCode", 1);
                        result.putString("errorMsg", "定位数据为空");
                        context.replyFail(result);
                    }
                }
            });
        } else {
            CallBackResult result = new CallBackResult();
            result.put("errorCode", 1);
            result.putString("errorMsg", "权限获取失败");
            context.replyFail(result);
        }

        return true;
    }

}
