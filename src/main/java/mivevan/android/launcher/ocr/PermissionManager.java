/*
 * Checks and requests the camera permission and reports the outcome to one registered
 * IPermissionGrantCallBack. requestCameraPermission reports success at once if the permission is
 * held. Otherwise it asks through PermissionsHelper with a rationale, and the grant or denial goes
 * through the notify methods. Those methods update the granted flag that isGranted returns and
 * then call the callback. The callback must be set before the request, or the outcome only updates
 * the flag.
 */
package mivevan.android.launcher.ocr;

import android.Manifest;
import android.content.Context;

import mivevan.android.launcher.ocr.common.IPermissionGrantCallBack;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

//权限检查器
public class PermissionManager {
    private Context context;
    /**
     * Starts false, becomes true on success and false again on a denial.
     */
    private boolean granted = false;
    private IPermissionGrantCallBack permissionCallBack;

    public PermissionManager(Context context) {
        this.context = context;
    }

    private void notifyPermissionDenied(List<String> deniedPermissions) {
        this.granted = false;
        String message = "";
        // Example: a denied list holding android.permission.CAMERA gives "照相机" followed by the
        // failure text. A null list leaves the message empty.
        if (deniedPermissions != null) {
            for (String permission : deniedPermissions) {
                if (permission.contains("CAMERA")) {
                    message = message + "照相机";
                }
            }
            message = message + "权限申请失败，页面退出！";
        }
        IPermissionGrantCallBack iPermissionGrantCallBack = this.permissionCallBack;
        if (iPermissionGrantCallBack != null) {
            iPermissionGrantCallBack.onPermissionGrantFailed(message);
        }
    }

    private void notifyPermissionGranted() {
        this.granted = true;
        IPermissionGrantCallBack iPermissionGrantCallBack = this.permissionCallBack;
        if (iPermissionGrantCallBack != null) {
            iPermissionGrantCallBack.onPermissionGrantSuccess();
        }
    }

    public boolean isGranted() {
        return this.granted;
    }

    public void requestCameraPermission() {
        // If the permission is already held, success is reported at once and no prompt is shown.
        if (PermissionsHelper.areAllGranted(Manifest.permission.CAMERA)) {
            notifyPermissionGranted();
            return;
        }
        PermissionsHelper.requestPermissionsWithRationale(this.context, "当您扫描证件时需要用到摄像头权限", new PermissionsHelper.PermissionCallbacks() {
                   @Override
                   public void onPermissionsDenied(int requestCode, List<String> perms) {
                       // A null or empty denied list sends no callback and leaves the flag as it
                       // was.
                       if (perms != null && perms.size() > 0) {
                           PermissionManager.this.notifyPermissionDenied(perms);
                       }
                   }

                   @Override
                   public void onPermissionsGranted(int requestCode, List<String> perms) {
                       // A grant counts only when CAMERA is in the granted list.
                       if (perms != null && perms.contains(Manifest.permission.CAMERA)) {
                           PermissionManager.this.notifyPermissionGranted();
                       }
                   }
               }, Manifest.permission.CAMERA);
    }

    /**
     * Only one callback is held; a later call replaces the earlier one.
     */
    public void setPermissionGrantCallBack(IPermissionGrantCallBack iPermissionGrantCallBack) {
        this.permissionCallBack = iPermissionGrantCallBack;
    }
}
