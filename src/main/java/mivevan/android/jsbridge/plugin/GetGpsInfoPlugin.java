/*
 * Answers get_gps_info with {"long":..,"lat":..}. A location cached by LocationManager is returned
 * at once. Otherwise fine and coarse location permission is requested; on grant a fresh fix is
 * requested and reported, and on denial a process-wide flag is set and failure is reported. After
 * a denial, later calls fail at once without asking again until coarse location has been granted.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Process;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

/**
 * 获取经纬度
 */
@JsApiMetaData(method = "get_gps_info", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class GetGpsInfoPlugin extends JsApiPlugin {

    /**
     * Static, so it holds for all instances for the life of the process; it is only ever set to
     * true, but the permission check beside it lets calls through once the user grants access in
     * settings.
     */
    private static boolean permissionDenied = false;

    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext context) {
        LocationVO mCacheLocationEntity = LocationManager.getInstance().getCachedLocation();
        if (null != mCacheLocationEntity) {
            //本地存有定位信息
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("long", mCacheLocationEntity.getLongitude());
            jsonObject.put("lat", mCacheLocationEntity.getLatitude());
            context.invokeSuccess(jsonObject.toJSONString());
        } else {
            // Both must hold to skip the prompt: an earlier denial in this process, and coarse
            // location still not granted to this pid/uid.
            if (permissionDenied && mContext.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                //已被拒绝过一次
                context.invokeFailure("权限获取失败");
            } else {
                //未进行过权限申请
                final String perUpdateLocation = Manifest.permission.ACCESS_FINE_LOCATION;
                final String perReadLocation = Manifest.permission.ACCESS_COARSE_LOCATION;
                // Shows the rationale text, then asks for both permissions listed as the trailing
                // arguments.
                PermissionsHelper.requestPermissionsWithRationale(mContext, "当前需要用到定位权限", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        LocationManager.getInstance().requestLocation(new LocationChangeListener() {
                            @Override
                            public void onLocationChanged(LocationVO location) {
                                // A null location produces no reply to the page.
                                if (null != location) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("long", location.getLongitude());
                                    jsonObject.put("lat", location.getLatitude());
                                    context.invokeSuccess(jsonObject.toJSONString());
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                //经纬度定位失败
                                CallBackResult result = new CallBackResult();
                                result.put("errorCode", errorCode);
                                result.putString("errorMsg", errorMessage);
                                // Passes the location error code and message to the page through
                                // replyFail.
                                context.replyFail(result);
                            }
                        });
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                        permissionDenied = true;
                        // Tells the user where to enable location in system settings before the
                        // failure reply.
                        String msg = "亲~请到手机设置>应用>飞猪>权限>读取位置信息，设置为\"开通\"后再试试。";
                        UIHelper.showToast(mContext, msg, Toast.LENGTH_LONG);
                        context.invokeFailure("权限获取失败");
                    }
                }, perUpdateLocation, perReadLocation);
            }
        }
        return true;
    }
}
