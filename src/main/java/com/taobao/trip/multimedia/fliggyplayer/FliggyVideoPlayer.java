package com.taobao.trip.multimedia.fliggyplayer;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.taobao.avplayer.DWAspectRatio;

/**
 * The app's video player: a VideoView with a media controller, built by a Builder, reporting its
 * playback to an IFliggyVideoLifecycleListener.
 */
public class FliggyVideoPlayer {
    private final FrameLayout mRoot;
    private final VideoView mVideoView;
    private final MediaController mController;
    private final View mCloseView;
    private IFliggyVideoLifecycleListener mListener;

    private FliggyVideoPlayer(final Builder builder) {
        Activity activity = builder.activity;
        mRoot = new FrameLayout(activity);
        mRoot.setLayoutParams(new FrameLayout.LayoutParams(builder.width, builder.height));
        mVideoView = new VideoView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                builder.aspectRatio == DWAspectRatio.DW_FIT_CENTER ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mRoot.addView(mVideoView, lp);
        mController = new MediaController(activity);
        mVideoView.setMediaController(mController);
        mCloseView = new View(activity);
        mRoot.addView(mCloseView, new FrameLayout.LayoutParams(1, 1, Gravity.TOP | Gravity.END));
        mVideoView.setOnPreparedListener(mp -> {
            mp.setVolume(builder.mute ? 0f : 1f, builder.mute ? 0f : 1f);
            if (mListener != null) mListener.onVideoPrepared(mp);
        });
        mVideoView.setOnCompletionListener(mp -> {
            if (mListener != null) mListener.onVideoComplete();
        });
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            if (mListener != null) mListener.onVideoError(mp, what, extra);
            return true;
        });
        mVideoView.setOnInfoListener((mp, what, extra) -> {
            if (mListener != null) mListener.onVideoInfo(mp, what, extra);
            return false;
        });
        if (builder.videoUrl != null) {
            mVideoView.setVideoURI(Uri.parse(builder.videoUrl));
        }
    }

    public void setFiggyVideoLifecycleListner(IFliggyVideoLifecycleListener listener) {
        mListener = listener;
    }

    public View getView() {
        return mRoot;
    }

    public void start() {
        mVideoView.start();
        if (mListener != null) {
            mListener.onVideoStart();
            mListener.onVideoPlay();
        }
    }

    public void showController() {
        mController.show();
    }

    public void hideCloseView() {
        mCloseView.setVisibility(View.GONE);
    }

    public void closeVideo() {
        mVideoView.stopPlayback();
        if (mListener != null) mListener.onVideoClose();
    }

    public static class Builder {
        private final Activity activity;
        private String videoUrl;
        private int width = FrameLayout.LayoutParams.MATCH_PARENT;
        private int height = FrameLayout.LayoutParams.WRAP_CONTENT;
        private boolean mute;
        private boolean muteIconDisplay = true;
        private DWAspectRatio aspectRatio = DWAspectRatio.DW_FIT_CENTER;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setVideoUrl(String url) {
            this.videoUrl = url;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder setMuteIconDisplay(boolean display) {
            this.muteIconDisplay = display;
            return this;
        }

        public Builder setVideoAspectRatio(DWAspectRatio ratio) {
            this.aspectRatio = ratio;
            return this;
        }

        public FliggyVideoPlayer create() {
            return new FliggyVideoPlayer(this);
        }
    }
}
