package mivevan.android.launcher.ocr;

import android.Manifest;
import android.content.Context;

import mivevan.android.launcher.ocr.common.IPermissionGrantCallBack;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

//权限检查器
public class PermissionManager {
    private Context context;
    private boolean granted = false;
    private IPermissionGrantCallBack permissionCallBack;

    public PermissionManager(Context context2) {
        this.context = context2;
    }

    /**
     * Builds the failure text from CAMERA entries only. A null list gives an empty message, and
     * the callback still fires.
     */
    private void notifyPermissionDenied(List<String> list) {
        this.granted = false;
        String str = "";
        if (list != null) {
            for (String str2 : list) {
                // This is a substring match, so any permission name containing CAMERA adds the
                // label.
                if (str2.contains("CAMERA")) {
                    str = str + "照相机";
                }
            }
            str = str + "权限申请失败，页面退出！";
        }
        IPermissionGrantCallBack iPermissionGrantCallBack = this.permissionCallBack;
        if (iPermissionGrantCallBack != null) {
            iPermissionGrantCallBack.onPermissionGrantFailed(str);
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
                   public void onPermissionsDenied(int i, List<String> list) {
                       // A null or empty denial list is ignored, so no failure callback fires.
                       if (list != null && list.size() > 0) {
                           PermissionManager.this.notifyPermissionDenied(list);
                       }
                   }

                   @Override
                   public void onPermissionsGranted(int i, List<String> list) {
                       if (list != null && list.contains(Manifest.permission.CAMERA)) {
                           PermissionManager.this.notifyPermissionGranted();
                       }
                   }
               }, Manifest.permission.CAMERA);
    }

    public void setPermissionGrantCallBack(IPermissionGrantCallBack iPermissionGrantCallBack) {
        this.permissionCallBack = iPermissionGrantCallBack;
    }
}
