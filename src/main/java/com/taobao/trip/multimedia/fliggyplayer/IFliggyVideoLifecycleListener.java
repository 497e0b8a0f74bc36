package com.taobao.trip.multimedia.fliggyplayer;

/**
 * Events of a FliggyVideoPlayer's playback.
 */
public interface IFliggyVideoLifecycleListener {
    void onVideoStart();

    void onVideoSeekTo(int progress);

    void onVideoProgressChanged(int total, int currentDuration, int bufferPercent);

    void onVideoPrepared(Object player);

    void onVideoPlay();

    void onVideoFullScreen();

    void onVideoNormalScreen();

    void onVideoInfo(Object player, int what, int extra);

    void onVideoComplete();

    void onVideoPause(boolean isComplete);

    void onVideoError(Object player, int what, int extra);

    void onVideoClose();
}
