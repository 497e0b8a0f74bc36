package mivevan.android.launcher.ocr.common;

import android.hardware.Camera;

/**
 * Told the preview size once the camera is open and set up, so the page can size its preview
 * container to it.
 */
public interface IOnCameraSetUpCallBack {
    void onCameraSetUpCallBack(Camera.Size size);
}
