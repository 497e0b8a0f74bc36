package com.taobao.trip.commonbusiness.foam.upload;

/**
 * The events of a photo upload; a listener overrides those it needs, the others do nothing.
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

    public void onCancel(PhotoTask task) {
    }

    public void onFailure(PhotoTask task, String reason) {
    }

    public void onSuccess(PhotoTask task, String url) {
    }
}
