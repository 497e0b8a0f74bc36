/*
 * Wraps the legacy android.hardware.Camera for a preview-and-capture screen. Callers set a
 * SurfaceView, whose size drives the preview size, and may also set a TextureView and a preview
 * callback. They then call setUpCamera, which opens the current camera and configures JPEG output,
 * orientation, preview and picture sizes and focus. It then starts preview on whichever views are
 * set. switchCamera and switchFlashModelByOrder reconfigure the open camera, takePicture captures
 * a photo, and releaseCamera frees the camera. The chosen facing is static, so it carries over to
 * later instances.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.TextureView;

import mivevan.android.launcher.ocr.common.IOnCameraSetUpCallBack;
import mivevan.android.launcher.ocr.helper.CameraHelper;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 逻辑摄像头类
 */
public class PowerCameraManager {
    private final String TAG = "PowerCameraManager";
    /**
     * Static, so the facing chosen by switchCamera applies to every instance and outlives this
     * one.
     */
    private static int CURRENT_CAMERA = Camera.CameraInfo.CAMERA_FACING_BACK;

    private Context mContext;
    private IOnCameraSetUpCallBack mOnCameraSetUpCallBack;
    private TextureView mTextureView;
    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private File saveDir;
    /**
     * Rotation applied to captured JPEGs: the display orientation for the back camera, and the
     * sensor orientation for the front camera.
     */
    private int jpegOrientation;

    private Camera.PreviewCallback previewCallback;

    //闪光灯模式
    public final int FLASH_MODE_OFF = 0;
    public final int FLASH_MODE_TORCH = 1;
    /**
     * Starts off and is changed only by applyFlashMode; unlike the camera facing, it belongs to
     * each instance.
     */
    private int CURRENT_FLASH_MODEL = FLASH_MODE_OFF;

    /**
     * Flash modes this camera offers, in the order the driver lists them; null when there is no
     * usable flash, which turns switchFlashModelByOrder into a no-op.
     */
    private List<Integer> mSupportedFlashModes;


    public int getCurrentCameraType() {
        return CURRENT_CAMERA;
    }

    public int getCurrentFlashModel() {
        return CURRENT_FLASH_MODEL;
    }

    public int getJpegOrientation() {
        return jpegOrientation;
    }

    public PowerCameraManager(Context context) {
        mContext = context;
        // Creates a moment folder at the external storage root.
        saveDir = new File(Environment.getExternalStorageDirectory(), "moment");
        saveDir.mkdirs(); // 创建照片的存储目录
        mSupportedFlashModes = new ArrayList<>();
    }

    public void releaseCamera() {
        if (mCamera != null) {
            try {
                // Both preview callbacks are cleared before stopping and releasing; mCamera is set
                // to null only if every step succeeds, and otherwise the exception is logged.
                mCamera.setPreviewCallback(null);
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mCamera.release(); // release the camera for other applications
                mCamera = null;
            } catch (Exception e) {
                UniApi.getLogger().warn(TAG, e);
            }
        }
    }


    public void setmOnCameraSetUpCallBack(IOnCameraSetUpCallBack mOnCameraSetUpCallBack) {
        this.mOnCameraSetUpCallBack = mOnCameraSetUpCallBack;
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    public void setTextureView(TextureView textureView) {
        if (textureView == null) {
            return;
        }

        this.mTextureView = textureView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        if (surfaceView == null) {
            return;
        }
        mSurfaceView = surfaceView;
    }

    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public void stopPreView() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public void setUpCamera() {
        // Every exception in setup is caught and logged at debug level, so a failed setup still
        // returns normally to the caller.
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(CURRENT_CAMERA, info);
            mCamera = Camera.open(CURRENT_CAMERA);
            Camera.Parameters params = mCamera.getParameters();
            if (Camera.getNumberOfCameras() == 0) {
                throw new Exception("No cameras are available on this device.");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                params.setRecordingHint(false);
            }
            params.setPictureFormat(ImageFormat.JPEG);
            // Highest JPEG quality, 100 on a scale of 0 to 100.
            params.setJpegQuality(100);

            mSupportedFlashModes = buildSupportedFlashModes(mContext, params);

            // CameraHelper computes the display orientation for this activity and camera; mContext
            // must be an Activity, or the cast throws and setup stops.
            int displayOrientation = jpegOrientation = CameraHelper
                    .getCameraDisplayOrientation((Activity) mContext, info);

            if (CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // For the front camera, the JPEG rotation is the raw sensor orientation, for
                // example 270, rather than the display value.
                jpegOrientation = info.orientation;
            }

            params.setRotation(jpegOrientation);
            mCamera.setDisplayOrientation(displayOrientation);
            List<Camera.Size> psl = params.getSupportedPreviewSizes();


            // The preview size is chosen against the SurfaceView's current width and height, so
            // the view should already be laid out.
            Camera.Size previewSize = CameraHelper.getBestPreviewSize(psl, mSurfaceView.getWidth(),
                    mSurfaceView.getHeight(), mContext);
            params.setPreviewSize(previewSize.width, previewSize.height);

            List<Camera.Size> sizeList = params.getSupportedPictureSizes();
            // The picture size is picked relative to the preview size just set, so this step must
            // come after setPreviewSize.
            Camera.Size bestPictureSize = CameraHelper.getHighestSupportedStillShotSize(sizeList,
                    params.getPreviewSize(), mContext);
            params.setPictureSize(bestPictureSize.width, bestPictureSize.height);

            // Continuous picture focus is requested only on the back camera, and only when the
            // camera supports it.
            if (CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_BACK) {
                List<String> focusModes = params.getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            }

            // All parameters are applied in one call before preview starts.
            mCamera.setParameters(params);

            // Preview is started on the TextureView and then on the SurfaceView, for whichever of
            // them are set.
            if (mTextureView != null) {
                SurfaceTexture surface = mTextureView.getSurfaceTexture();
                mCamera.setPreviewTexture(surface);
                mCamera.startPreview();
            }
            if (mSurfaceView != null) {
                mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                mCamera.startPreview();
            }

            if (previewCallback != null) {
                // The preview callback is attached after preview has started.
                mCamera.setPreviewCallback(previewCallback);
            }
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, "Error camera preview: " + e.getMessage());
        }

    }

    public void takePicture(Camera.PictureCallback pictureCallback) {

        UniApi.getLogger().d("camera","start takePicture");
        // Does nothing without a callback or an open camera; the shutter and raw callbacks are
        // null, so only the JPEG callback is used.
        if (pictureCallback != null) {
            if (mCamera!=null){
                mCamera.takePicture(null, null, pictureCallback);
            }
        }

    }


    // 切换前后摄像头
    public void switchCamera() {

        // Acts only when a camera is open: it releases the camera, flips the static facing between
        // back and front, and reruns the full setup with the same views and callbacks.
        if (mCamera != null) {
            releaseCamera();
            if (CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_BACK) {
                CURRENT_CAMERA = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else {
                CURRENT_CAMERA = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            setUpCamera();
        }
    }

    private List<Integer> buildSupportedFlashModes(Context context, Camera.Parameters params) {
        // Null means no usable flash: no flash hardware, no listed modes, or off as the only mode.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return null;
        }
        List<String> mSupportedFlashNames = params.getSupportedFlashModes();
        if (mSupportedFlashNames == null || (mSupportedFlashNames.size() == 1 && mSupportedFlashNames.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
            return null;
        }
        List<Integer> res = new ArrayList<>();
        // Keeps only torch and off, mapped to the int constants, in driver order and without
        // duplicates; for example, [off, auto, on, torch] becomes [0, 1].
        for (String flash : mSupportedFlashNames) {

            switch (flash) {
                case Camera.Parameters.FLASH_MODE_TORCH:
                    if (!res.contains(FLASH_MODE_TORCH)) {
                        res.add(FLASH_MODE_TORCH);
                    }
                    break;
                case Camera.Parameters.FLASH_MODE_OFF:
                    if (!res.contains(FLASH_MODE_OFF)) {
                        res.add(FLASH_MODE_OFF);
                    }
                    break;
            }
        }

        return res;
    }

    private void applyFlashMode(int flashMode) {
        // Skips when no camera is open.
        if (mCamera == null || mCamera.getParameters() == null) {
            return;
        }
        Camera.Parameters cameraParameters = mCamera.getParameters();
        switch (flashMode) {
            case FLASH_MODE_OFF:
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
            case FLASH_MODE_TORCH:
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                break;
            // Any value other than the two constants turns the flash off, but CURRENT_FLASH_MODEL
            // still records the value passed in.
            default:
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
        }


        CURRENT_FLASH_MODEL = flashMode;
        mCamera.setParameters(cameraParameters);

    }

    /**
     * 根据mSupportedFlashModes的顺序切换
     */
    public void switchFlashModelByOrder() {
        if (mSupportedFlashModes == null || mSupportedFlashModes.size() <= 0) {
            return;
        }
        // Moves to the entry after the current mode: with [0, 1] and current mode 0, the index is
        // (0+1)%2 = 1, which is torch. A current mode missing from the list gives indexOf -1, so
        // the index is 0.
        int newFlashModeIdx = (mSupportedFlashModes.indexOf(CURRENT_FLASH_MODEL) + 1) % mSupportedFlashModes.size();
        applyFlashMode(mSupportedFlashModes.get(newFlashModeIdx));
    }

}
