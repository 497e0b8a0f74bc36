package com.taobao.trip.commonbusiness.foam.upload;

/**
 * Progress of a photo upload; a listener overrides the steps it cares about.
 */
public abstract class UploadTaskListener {
    public void onCompress(PhotoTask task) {
    }

    public void onWait(PhotoTask task) {
    }

    public void onStart(PhotoTask task) {
    }

    public void onProgress(PhotoTask task, int percent) {
    }

    public void onPause(PhotoTask task) {
    }

    public void onResume(PhotoTask task) {
    }

    public void onSuccess(PhotoTask task, String result) {
    }

    public void onFailure(PhotoTask task, String reason) {
    }

    public void onCancel(PhotoTask task) {
    }
}
