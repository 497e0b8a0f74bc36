/* Stand-in for the AR camera SDK's settings (outside code): the preview size and focus the camera asks for. */
package com.tmall.wireless.ar.camera;

import android.hardware.Camera;

public class CameraConfig {
    public int width;
    public int height;
    public boolean recordingHint = true;
    public String focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;

    public CameraConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
