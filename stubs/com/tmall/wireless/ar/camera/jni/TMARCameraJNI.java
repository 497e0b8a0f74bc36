/* Stand-in for the AR camera SDK's native part (outside code, a device library): nothing native is loaded. */
package com.tmall.wireless.ar.camera.jni;

public class TMARCameraJNI {

    public void release() {
    }
}
