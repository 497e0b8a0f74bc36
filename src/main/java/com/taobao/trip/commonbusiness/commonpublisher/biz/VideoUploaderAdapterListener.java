package com.taobao.trip.commonbusiness.commonpublisher.biz;

/**
 * The events of a video upload; a listener overrides those it needs, the others do nothing.
 */
public abstract class VideoUploaderAdapterListener {
    public void onStart(VideoTask task) {
    }

    public void onWait(VideoTask task) {
    }

    public void onProgress(VideoTask task, int progress) {
    }

    public void onPause(VideoTask task) {
    }

    public void onResume(VideoTask task) {
    }

    public void onCancel(VideoTask task) {
    }

    public void onFailure(VideoTask task, String reason) {
    }

    public void onSuccess(VideoTask task, String videoUrl, String coverUrl, String videoId) {
    }
}
