/*
 * Runs one image pick, from the camera or the gallery, for a given activity and reports file paths
 * to a callback. pick checks or requests the needed permission, then starts PhotoSelectActivity
 * with request code 257 or the system camera with code 258. The host must pass the activity result
 * back to onActivityResult on this same instance, which maps it to a path list. A denied
 * permission shows a dialog and reports an empty list.
 */
package mivevan.android.launcher.IMP;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.annotation.NonNull;

import mivevan.android.launcher.PhotoSelectActivity;
import mivevan.android.launcher.utils.Utils;
import mivevan.android.permission.PermissionsHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImgPickerMgr {
    /**
     * Path of the photo file created in launchCamera, kept so a camera result with code 258 can be
     * reported as this path.
     */
    private String filePath = null;
    private Activity activity = null;
    private IImgPickerCallBack callback = null;
    private String source = null;
    private Integer maxCount = null;

    public ImgPickerMgr(Activity activity, String source, String mediaType, Integer maxCount, IImgPickerCallBack callback) {
        this.activity = activity;
        this.source = source;
        this.maxCount = maxCount;
        this.callback = callback;
    }

    /**
     * source must be non-null: "camera" starts the camera flow, "gallery" with maxCount above zero
     * starts the gallery flow, and anything else, including a gallery pick with maxCount 0,
     * reports an empty list at once.
     */
    public void pick() {
        if (this.source.equals("camera")) {
            checkCameraPermission();
        } else if (this.source.equals("gallery") && this.maxCount > 0) {
            checkGalleryPermission();
        } else {
            deliverResult(new ArrayList<>());
        }
    }

    private void checkCameraPermission() {
        // With the camera already granted the capture starts directly; otherwise the outcome
        // arrives in the callbacks given to PermissionsHelper.
        if (PermissionsHelper.areAllGranted(Manifest.permission.CAMERA)) {
            launchCamera();
        } else {
            PermissionsHelper.requestPermissions2(activity, new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                    // This shows the camera message, then answers with an empty list.
                    showPermissionDenied(2345);
                    deliverResult(new ArrayList<>());
                }

                @Override
                public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                    launchCamera();
                }
            }, Manifest.permission.CAMERA);
        }
    }

    /**
     * Same flow as the camera check but for READ_EXTERNAL_STORAGE, with 2344 selecting the storage
     * message on denial.
     */
    public void checkGalleryPermission() {
        if (PermissionsHelper.areAllGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            launchGallery();
        } else {
            PermissionsHelper.requestPermissions2(activity, new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                    showPermissionDenied(2344);
                    deliverResult(new ArrayList<>());
                }

                @Override
                public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                    launchGallery();
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 2344 selects the storage message and 2345 the camera message; any other code shows a dialog
     * with an empty message.
     */
    private void showPermissionDenied(int requestCode) {
        String msg = "";
        if (requestCode == 2344) {
            msg = "您已禁止授予应用 存储空间 权限，可能会造成功能不可用，如需使用请到设置里授权权限";
        } else if (requestCode == 2345) {
            msg  = "您已禁止授予应用 相机 权限，可能会造成功能不可用，如需使用请到设置里授权权限";
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(msg).setPositiveButton("确定", null).show();
    }

    private void launchGallery() {
        // maxCount travels as the "maxCount" extra for the picker screen.
        final Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra("maxCount", maxCount);
        activity.startActivityForResult(intent, 257);
    }
    private void launchCamera() {
        // If creating the image file throws, the error is logged, photoFile stays null and no
        // camera intent is started.
        File photoFile = null;
        try {
            photoFile = Utils.createImageFile();
            filePath = photoFile.getAbsolutePath();
        } catch (IOException exception) {
            String errorMessage = "launchTakeImageWithCameraIntent:" + exception;
            Utils.logError("ImgPickerMgr", exception);
        }

        if (photoFile != null) {
            final Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera is told to write into the created file's Uri, which is why filePath, not
            // the returned data, is reported on success.
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Utils.getUriForFile(photoFile));
            activity.startActivityForResult(intent, 258);
        }
    }

    /**
     * Returns true for the two codes this class starts activities with, and false otherwise.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257) {
            // 未选择时回调空列表
            if (resultCode == 257 && data != null) {
                // Success from PhotoSelectActivity is recognised by result code 257, not
                // RESULT_OK, and the paths come from its "selectList" extra; a missing extra
                // yields null, which is passed on as is.
                ArrayList<String> imgPathArray = data.getStringArrayListExtra("selectList");
                deliverResult(imgPathArray);
            } else {
                deliverResult(new ArrayList<>());
            }
        } else if (requestCode == 258) {
            // 取消拍照时回调空列表
            if (resultCode == Activity.RESULT_OK) {
                // Reports the single path stored by launchCamera, so the result must reach the
                // instance that started the camera.
                deliverResult(Collections.singletonList(filePath));
            } else {
                deliverResult(new ArrayList<>());
            }
        } else {
            // 其他请求码回调null
            deliverResult(null);
            return false;
        }
        return true;
    }

    /**
     * Decides from the current permission state for source rather than from grantResults: on grant
     * it starts the flow, otherwise it shows the dialog for requestCode and reports an empty list.
     * It returns true in every case.
     */
    @Deprecated
    public boolean onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)  {
        boolean permissionGranted = false;
        if (source.equals("gallery")) {
            permissionGranted = PermissionsHelper.areAllGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionGranted) {
                launchGallery();
                return true;
            }
        } else if (source.equals("camera")) {
            permissionGranted = PermissionsHelper.areAllGranted(Manifest.permission.CAMERA);
            if (permissionGranted) {
                launchCamera();
                return true;
            }
        }
        showPermissionDenied(requestCode);
        deliverResult(new ArrayList<>());
        return true;
    }

    /**
     * With no callback the result is dropped.
     */
    private void deliverResult(List<String> pathArray) {
        if (callback != null) {
            callback.onResult(pathArray);
        }
    }

    /**
     * Receives a list of paths, possibly empty, or null for a request code this class does not
     * own.
     */
    public interface IImgPickerCallBack {
        void onResult(List<String> realPathArray);
    }
}
