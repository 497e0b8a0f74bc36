package mivevan.android.launcher.ocr.common;

/**
 * Result of the camera permission request; a failure carries the message to show.
 */
public interface IPermissionGrantCallBack {
    void onPermissionGrantSuccess();

    void onPermissionGrantFailed(String msg);
}
