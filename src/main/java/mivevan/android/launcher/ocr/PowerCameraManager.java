/*
 * Wraps the legacy android.hardware.Camera for the scan screen. The caller sets a preview surface,
 * a preview callback and a setup callback, then calls openCamera. openCamera opens the camera at
 * cameraId and sets JPEG output, rotation, preview and picture sizes, focus and the list of flash
 * modes. It then starts the preview on whichever view is set and reports the chosen preview size.
 * After that, switchFlashMode, takePicture and startPreview work on the open camera until
 * releaseCamera frees it and clears the field.
 */
package mivevan.android.launcher.ocr;

import android.app.Activity;
import android.content.Context;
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

//相机管理器
public class PowerCameraManager {
    /**
     * This field is static, so all instances share one camera index. openCamera uses continuous
     * focus only for 0 and uses sensor orientation only for 1.
     */
    private static int cameraId = 0;
    private Camera camera;
    private Context context;
    /**
     * The JPEG rotation passed to setRotation. It comes from the display orientation, or from the
     * sensor orientation when cameraId is 1.
     */
    private int displayRotation;
    /**
     * 0 means off and 1 means torch, matching the values that buildFlashModes produces.
     */
    private int flashMode = 0;
    /**
     * Empty until openCamera runs, then null when there is no usable flash.
     */
    private List<Integer> flashModes;
    private Camera.PreviewCallback previewCallback;
    private SurfaceView surfaceView;
    private IOnCameraSetUpCallBack setUpCallBack;
    private TextureView textureView;
    private File momentDir;

    public PowerCameraManager(Context context) {
        this.context = context;
        File file = new File(Environment.getExternalStorageDirectory(), "moment");
        this.momentDir = file;
        // mkdirs leaves an existing directory as it is.
        file.mkdirs();
        this.flashModes = new ArrayList<>();
    }

    // 0 = off, 1 = torch; null when the device has no usable flash
    private List<Integer> buildFlashModes(Context context, Camera.Parameters parameters) {
        if (!context.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            return null;
        }
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes == null) {
            return null;
        }
        // A list with only "off" gives null, so switchFlashMode does nothing. Example:
        // ["off","auto","on","torch"] gives [0, 1], and other modes are skipped.
        if (supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals("off")) {
            return null;
        }
        ArrayList<Integer> modes = new ArrayList<>();
        for (String mode : supportedFlashModes) {
            if (mode.equals("off")) {
                if (!modes.contains(0)) {
                    modes.add(0);
                }
            } else if (mode.equals("torch") && !modes.contains(1)) {
                modes.add(1);
            }
        }
        return modes;
    }

    private void applyFlashMode(int mode) {
        Camera camera2 = this.camera;
        if (camera2 != null && camera2.getParameters() != null) {
            Camera.Parameters parameters = this.camera.getParameters();
            if (mode == 0) {
                parameters.setFlashMode("off");
            } else if (mode == 1) {
                parameters.setFlashMode("torch");
            } else {
                parameters.setFlashMode("off");
            }
            this.flashMode = mode;
            this.camera.setParameters(parameters);
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getFlashMode() {
        return this.flashMode;
    }

    public int getDisplayRotation() {
        return this.displayRotation;
    }

    public void releaseCamera() {
        Camera camera2 = this.camera;
        if (camera2 != null) {
            try {
                // Callbacks are cleared before stopping the preview, so no frame reaches them once
                // the camera is released. The field is cleared only if every step succeeds.
                camera2.setPreviewCallback(null);
                this.camera.setPreviewCallbackWithBuffer(null);
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
            } catch (Exception e) {
                UniApi.getLogger().e("PowerCameraManager", e);
            }
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        // A null view is ignored and the earlier one is kept.
        if (surfaceView != null) {
            this.surfaceView = surfaceView;
        }
    }

    public void openCamera() {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // The info is read before open so its sensor orientation is ready for the rotation
            // steps.
            Camera.getCameraInfo(cameraId, cameraInfo);
            this.camera = Camera.open(cameraId);
            Camera.Parameters parameters = this.camera.getParameters();
            if (Camera.getNumberOfCameras() == 0) {
                throw new Exception("No cameras are available on this device.");
            }
            // setRecordingHint needs API 14.
            if (Build.VERSION.SDK_INT >= 14) {
                parameters.setRecordingHint(false);
            }
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            this.flashModes = buildFlashModes(this.context, parameters);
            // The context must be an Activity. Otherwise the cast throws, the outer catch only
            // logs it and setup stops here.
            int displayOrientation = CameraHelper.getCameraDisplayOrientation((Activity) this.context, cameraInfo);
            this.displayRotation = displayOrientation;
            // For camera 1, the JPEG rotation uses the raw sensor orientation while the preview
            // keeps the display orientation.
            if (cameraId == 1) {
                this.displayRotation = cameraInfo.orientation;
            }
            parameters.setRotation(this.displayRotation);
            this.camera.setDisplayOrientation(displayOrientation);
            // The size picked here becomes the preview size. It is also the reference for the
            // picture size and the value given to setUpCallBack.
            Camera.Size chooseOptimalPictureSize = CameraHelper.getBestPreviewSizeOld(parameters.getSupportedPreviewSizes(), this.context);
            parameters.setPreviewSize(chooseOptimalPictureSize.width, chooseOptimalPictureSize.height);
            Camera.Size chooseOptimalPreviewSize = CameraHelper.getHighestSupportedStillShotSize(parameters.getSupportedPictureSizes(), chooseOptimalPictureSize, this.context);
            parameters.setPictureSize(chooseOptimalPreviewSize.width, chooseOptimalPreviewSize.height);
            // Continuous focus is set only for camera 0 and only when the device lists it.
            if (cameraId == 0 && parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains("continuous-picture")) {
                parameters.setFocusMode("continuous-picture");
            }
            // All parameters are applied in one call before any preview starts.
            this.camera.setParameters(parameters);
            TextureView textureView2 = this.textureView;
            // If neither view is set, the camera is configured but no preview is started here.
            if (textureView2 != null) {
                SurfaceTexture surfaceTexture = textureView2.getSurfaceTexture();
                this.camera.setPreviewTexture(surfaceTexture);
                this.camera.startPreview();
            }
            SurfaceView surfaceView2 = this.surfaceView;
            if (surfaceView2 != null) {
                this.camera.setPreviewDisplay(surfaceView2.getHolder());
                this.camera.startPreview();
            }
            Camera.PreviewCallback previewCallback2 = this.previewCallback;
            if (previewCallback2 != null) {
                this.camera.setPreviewCallback(previewCallback2);
            }
            IOnCameraSetUpCallBack iOnCameraSetUpCallBack = this.setUpCallBack;
            if (iOnCameraSetUpCallBack != null) {
                // The setup callback receives the preview size, not the picture size.
                iOnCameraSetUpCallBack.onCameraSetUpCallBack(chooseOptimalPictureSize);
            }
        } catch (Exception e) {
            // Any failure stops setup at that step and is only logged, so setUpCallBack is not
            // called.
            UniApi.getLogger().d("PowerCameraManager", "Error camera preview: " + e.getMessage());
        }
    }

    public void setOnCameraSetUpCallBack(IOnCameraSetUpCallBack iOnCameraSetUpCallBack) {
        this.setUpCallBack = iOnCameraSetUpCallBack;
    }

    public void startPreview() {
        Camera camera2 = this.camera;
        if (camera2 != null) {
            camera2.startPreview();
        }
    }

    public void switchFlashMode() {
        List<Integer> list = this.flashModes;
        if (list != null && list.size() > 0) {
            // Example: with modes [0, 1] and flashMode 0, the index is (0+1)%2=1, giving torch;
            // from 1 it is (1+1)%2=0, giving off. A mode not in the list gives indexOf -1, so it
            // goes to the first entry.
            int nextIndex = (list.indexOf(Integer.valueOf(this.flashMode)) + 1) % this.flashModes.size();
            applyFlashMode(this.flashModes.get(nextIndex).intValue());
        }
    }

    public void takePicture(Camera.PictureCallback pictureCallback) {
        UniApi.getLogger().d("camera", "start takePicture");
        // Nothing happens with a null callback or no open camera. Only the JPEG callback is
        // passed, with no shutter or raw callback.
        if (pictureCallback != null) {
            Camera camera2 = this.camera;
            if (camera2 != null) {
                camera2.takePicture(null, null, pictureCallback);
            }
        }
    }
}
