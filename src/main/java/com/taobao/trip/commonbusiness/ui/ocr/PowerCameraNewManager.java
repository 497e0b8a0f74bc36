/*
 * Wraps one android.hardware.Camera for an OCR capture screen: it opens and configures the camera,
 * runs the preview on a SurfaceView, toggles the torch and takes JPEG pictures. Callers set the
 * surface view, and optionally a preview callback, before setUpCamera, because setUpCamera sizes
 * the preview from the view and attaches the callback only then. setUpCamera also fills the flash
 * list and JPEG orientation that switchFlashModelByOrder and getJpegOrientation read later.
 * releaseCamera nulls the camera, after which preview, flash and picture calls do nothing until
 * setUpCamera runs again, and switchCamera chains release, a facing toggle and setup.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Environment;
import android.view.SurfaceView;

import mivevan.android.launcher.ocr.helper.CameraHelper;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PowerCameraNewManager {
    private final String TAG = "PowerCameraNewManager";
    private Camera mCamera; //1.联系相机，包括初始化和调试
    private File saveDir;
    private Context mContext;
    private SurfaceView mSurfaceView; //2.管理预览视图
    /**
     * Static, so the chosen camera id is shared by every instance and outlives any one manager; it
     * starts at 0 and switchCamera flips it between the back and front facing constants.
     */
    private static int CURRENT_CAMERA = 0; //通过这个判断应该启动哪个相机
    private int jpegOrientation; //3.通过这个参数 最后在存储文件时能旋转角度
    private PreviewCallback previewCallback;
    /**
     * Refilled by setUpCamera; when it is null or empty, switchFlashModelByOrder does nothing.
     */
    private List<Integer> mSupportedFlashModes;
    public final int FLASH_MODE_OFF = 0;
    public final int FLASH_MODE_TORCH = 1;
    /**
     * Holds the last code passed to applyFlashMode and is never read back from the camera, so it
     * starts as off whatever the hardware default is.
     */
    private int CURRENT_FLASH_MODEL = FLASH_MODE_OFF;

    public PowerCameraNewManager(Context context) {
        mContext = context;
        saveDir = new File(Environment.getExternalStorageDirectory(), "moment");
        saveDir.mkdirs();
        mSupportedFlashModes = new ArrayList<>();
    }

    /**
     * Maps the camera's flash mode strings to this class's codes, keeping first-seen order,
     * dropping duplicates and ignoring other modes. It returns null when the device has no flash
     * or reports only off, and an empty list when neither off nor torch is listed. Example:
     * ["off", "auto", "torch"] gives [0, 1].
     */
    private List<Integer> buildSupportedFlashModes(Context context, Camera.Parameters cameraParam) {
        List<Integer> supportedModes = null;
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            List<String> flashMode = cameraParam.getSupportedFlashModes();
            // && binds tighter than ||, so this means a null list, or a list whose single entry is
            // off.
            if (flashMode == null || flashMode.size() == 1 && flashMode.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
                return null;
            }
            supportedModes = new ArrayList<>();
            for (String mode : flashMode) {
                switch (mode) {
                    case Camera.Parameters.FLASH_MODE_OFF:
                        if (!supportedModes.contains(FLASH_MODE_OFF)) {
                            supportedModes.add(FLASH_MODE_OFF);
                        }
                        break;

                    case Camera.Parameters.FLASH_MODE_TORCH:
                        if (!supportedModes.contains(FLASH_MODE_TORCH)) {
                            supportedModes.add(FLASH_MODE_TORCH);
                        }
                        break;
                }
            }
        }
        return supportedModes;
    }

    private void applyFlashMode(int mode) {
        if (mCamera == null || mCamera.getParameters() == null) {
            return;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        // Any code other than torch turns the flash off, yet the code itself is what gets stored
        // as the current mode.
        switch (mode) {
            case FLASH_MODE_TORCH:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                break;

            case FLASH_MODE_OFF:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;

            default:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
        }
        CURRENT_FLASH_MODEL = mode;
        mCamera.setParameters(parameters);
    }

    public int getCurrentCameraType() {
        return CURRENT_CAMERA;
    }

    public int getCurrentFlashModel() {
        return CURRENT_FLASH_MODEL;
    }

    public int getJpegOrientation() {
        return jpegOrientation;
    }

    public void releaseCamera() {
        if (mCamera != null) {
            try {
                // Both preview callbacks are cleared before stopping so no frame is delivered
                // during release; mCamera is nulled only if every step succeeds, so after an
                // exception it still points at the old camera.
                mCamera.setPreviewCallback(null);
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                UniApi.getLogger().warn("PowerCameraNewManager", e);
            }
        }
    }

    public void setPreviewCallback(PreviewCallback callback) {
        this.previewCallback = callback;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        // A null argument is ignored and keeps any view set before.
        if (surfaceView == null) {
            return;
        }
        mSurfaceView = surfaceView;
    }

    public void setUpCamera() {
        try {
            CameraInfo cameraInfo = new CameraInfo(); //获取相机信息
            // The info is read before opening because the front-camera rotation below needs the
            // sensor orientation.
            Camera.getCameraInfo(CURRENT_CAMERA, cameraInfo);
            mCamera = Camera.open(CURRENT_CAMERA);
            Parameters parameters = mCamera.getParameters();
            if (Camera.getNumberOfCameras() == 0) {
                throw new Exception("No cameras are available on this device.");
            }
            if (Build.VERSION.SDK_INT >= 14) {
                parameters.setRecordingHint(false);
            }
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);

            mSupportedFlashModes = buildSupportedFlashModes(mContext, parameters);

            // The context must be an Activity; otherwise the cast throws, the catch below logs it
            // and the remaining setup is skipped.
            int rotateDegree = CameraHelper.getCameraDisplayOrientation((Activity) mContext, cameraInfo);
            int result = rotateDegree;
            jpegOrientation = result;
            // For the front camera the saved JPEG rotation is the raw sensor orientation, not the
            // display-based degree.
            if (CURRENT_CAMERA == CameraInfo.CAMERA_FACING_FRONT) {
                jpegOrientation = cameraInfo.orientation;
            }
            parameters.setRotation(jpegOrientation);
            mCamera.setDisplayOrientation(rotateDegree);//更改相机展示时的角度

            // The surface view's size is read here, so setSurfaceView must have been called first;
            // preview and picture sizes are each chosen from their own supported list against the
            // same width and height.
            Size bestPreviewSize = CameraHelper.getBestPreviewSizeNew(parameters.getSupportedPreviewSizes(),
                    mSurfaceView.getWidth(), mSurfaceView.getHeight());
            parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
            Size bestPicSize = CameraHelper.getBestPreviewSizeNew(parameters.getSupportedPictureSizes(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
            parameters.setPictureSize(bestPicSize.width, bestPicSize.height);//设置图片(拍摄)尺寸
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is used only on the back camera and only if supported;
            // otherwise the default focus mode stays.
            if (CURRENT_CAMERA == CameraInfo.CAMERA_FACING_BACK && focusModes != null
                    && focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            if (mSurfaceView != null) {
                mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                mCamera.startPreview();
            }
            // The callback is attached only here, so one set later through setPreviewCallback
            // takes effect on the next setup.
            if (previewCallback != null) {
                mCamera.setPreviewCallback(previewCallback);
            }
        } catch (Exception e) {
            // Failures are only logged, never thrown, so a caller sees a failed setup only as a
            // missing preview.
            UniApi.getLogger().d("PowerCameraNewManager", "Error camera preview: " + e.getMessage());
        }
    }

    public void startPreview() {
        if (mCamera != null)
            mCamera.startPreview();
    }

    public void stopPreView() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public void switchCamera() {
        // Does nothing unless a camera is open; the old camera is released before the other one is
        // opened.
        if (mCamera != null) {
            releaseCamera();
            CURRENT_CAMERA = (CURRENT_CAMERA == CameraInfo.CAMERA_FACING_BACK) ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK;
            setUpCamera();
        }
    }

    public void switchFlashModelByOrder() {
        int target;
        if (mSupportedFlashModes != null && mSupportedFlashModes.size() > 0) {
            // indexOf returns -1 when the current mode is not listed, so the cycle restarts at the
            // first entry. Example with [0, 1]: current 0 gives index 1 and torch; current 1 gives
            // 2 % 2 = 0 and off.
            int currentTarget = mSupportedFlashModes.indexOf(CURRENT_FLASH_MODEL);
            currentTarget++;
            target = currentTarget % mSupportedFlashModes.size();
            applyFlashMode(mSupportedFlashModes.get(target));
        }
    }

    public void takePicture(PictureCallback callback) {
        UniApi.getLogger().d("camera", "start takePicture");
        if (callback != null && mCamera != null) {
            // Only the JPEG callback is passed, shutter and raw are null; the camera stops its
            // preview after a capture, so callers restart it with startPreview.
            mCamera.takePicture(null, null, callback);
        }
    }
}
