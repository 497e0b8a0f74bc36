/*
 * Checks the camera permission and reports the outcome through an IPermissionGrantCallBack. When
 * the permission is already granted, permissionCheck reports success at once. Otherwise it asks
 * through PermissionsHelper with a rationale text and reports either success or a failure message
 * from that request's callbacks. Set the callback before calling permissionCheck; with a null
 * callback, the outcome is only recorded in mHasPermissions.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.Manifest;
import android.content.Context;

import mivevan.android.launcher.ocr.common.IPermissionGrantCallBack;

import mivevan.android.permission.PermissionsHelper;

import java.util.List;

public class PermissionManager {
    private IPermissionGrantCallBack mPermissionCallBack;
    private Context mContext;
    /**
     * True after a grant has been seen; set back to false when a denial is handled.
     */
    private boolean mHasPermissions = false;

    public boolean ismHasPermissions() {
        return mHasPermissions;
    }

    public PermissionManager(Context context) {
        mContext = context;
    }


    public void setPermissionGrantCallBack(IPermissionGrantCallBack permissionCallBack) {
        this.mPermissionCallBack = permissionCallBack;
    }

    /**
     * Builds the failure text by adding 照相机 for each denied camera permission and then the suffix
     * once, so a camera denial yields 照相机权限申请失败，页面退出！; a null list yields an empty string.
     */
    private void handlePermissionDenied(List<String> permissions) {
        mHasPermissions = false;
        String permissionDeniedStr = "";
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission.contains("CAMERA"))
                    permissionDeniedStr += "照相机";
            }
            permissionDeniedStr += "权限申请失败，页面退出！";
        }
        if (mPermissionCallBack != null) {
            mPermissionCallBack.onPermissionGrantFailed(permissionDeniedStr);
        }
    }

    private void notifyPermissionGranted() {
        if (mPermissionCallBack != null) {
            mPermissionCallBack.onPermissionGrantSuccess();
        }
    }

    public void permissionCheck() {
        // Already granted: no request is made, and success is reported synchronously inside this
        // call.
        if (PermissionsHelper.areAllGranted(Manifest.permission.CAMERA)) {
            mHasPermissions = true;
            notifyPermissionGranted();
            return;
        } else {
            PermissionsHelper.requestPermissionsWithRationale(mContext, "当您扫描证件时需要用到摄像头权限", new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    // Success is reported when the granted list holds the camera permission.
                    // mHasPermissions is set on this path.
                    if (perms != null && perms.contains(Manifest.permission.CAMERA)) {
                        mHasPermissions = true;
                        notifyPermissionGranted();
                    }
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    // A null or empty denied list is ignored, so no failure callback fires for it.
                    if (perms != null && perms.size() > 0) {
                        handlePermissionDenied(perms);
                    }

                }
            }, Manifest.permission.CAMERA);
        }
    }
}
