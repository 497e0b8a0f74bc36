/* Stand-in for the AR scan SDK's camera settings (outside code): the rotation that turns a frame of the
 * back camera upright, read from the camera's sensor orientation. */
package com.tmall.android.arscan;

import android.hardware.Camera;

public class CameraConfig {

    public static int getRotation() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            return info.orientation;
        } catch (RuntimeException noCamera) {
            return 0;
        }
    }
}
