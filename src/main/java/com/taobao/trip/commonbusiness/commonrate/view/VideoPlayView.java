/*
 * Shows a video over the whole activity window, with a close button. playVideo switches the window
 * to immersive full screen, builds a player as wide as the screen, adds the player's view to this
 * layout and moves this layout onto the activity's decor view. Attaching the view to the window
 * starts playback and detaching it closes the video, so adding and removing the view drives the
 * player. The close button restores the system UI, removes the view and then notifies the optional
 * VideoStateListener. That listener also gets the player's full-screen and normal-screen events,
 * passed on by the inner lifecycle listener.
 */
package com.taobao.trip.commonbusiness.commonrate.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenvelix.rseller2.R;
import com.taobao.avplayer.DWAspectRatio;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.multimedia.fliggyplayer.FliggyVideoPlayer;
import com.taobao.trip.multimedia.fliggyplayer.IFliggyVideoLifecycleListener;

import mivevan.android.uniapi.UniApi;

public class VideoPlayView extends FrameLayout {

    private static final String TAG = VideoPlayView.class.getSimpleName();

    /**
     * Optional callback target. Each use checks it for null, so leaving it unset is allowed.
     */
    private VideoStateListener mStateListener;
    /**
     * Replaced by a new player on each playVideo call. The attach and detach callbacks act on
     * whichever player is current.
     */
    private FliggyVideoPlayer mediaPlayer;
    private Activity mActivity;
    private IconFontTextView mCloseButton;
    /**
     * System UI flags saved just before entering immersive mode on API 19 and above. They are
     * written back when the view closes, and stay 0 until playVideo runs.
     */
    private int systemUiVisibility;

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor sets mActivity and inflates the layout. playVideo and the full-screen
     * switch need mActivity, so the other constructors give a view that cannot play.
     */
    public VideoPlayView(Activity activity){
        super(activity);
        mActivity = activity;
        initViews();
    }

    private FliggyVideoPlayer createPlayer(String url) {
        // The player is as wide as the screen in pixels.
        int width = ScreenUtils.getScreenW(mActivity);
        // The height follows the video while the width is the screen width.
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        FliggyVideoPlayer.Builder builder = new FliggyVideoPlayer.Builder(mActivity);
        builder.setVideoUrl(url);
        builder.setWidth(width);
        builder.setHeight(height);
        builder.setMute(false);
        builder.setMuteIconDisplay(false);
        builder.setVideoAspectRatio(DWAspectRatio.DW_CENTER_CROP);
        return builder.create();
    }

    private void closeView() {
        // Passing true restores the normal system UI. This runs before the removal, so the bars
        // come back while the video is being closed by onDetachedFromWindow.
        setFullScreenMode(true);
        if (mActivity != null && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The listener is told only after the view has left its parent.
        if (mStateListener != null) {
            mStateListener.onClosePlayerView();
        }
    }

    private void initViews() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.commonbiz_rate_video_play_view, this);
        // The empty handler makes the whole overlay clickable, so taps on it are used up here.
        // Without it they would pass through to the activity content underneath.
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });
        mCloseButton = view.findViewById(R.id.iftv_close);
        mCloseButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                closeView();
            }
        });
    }

    /**
     * 切换全屏模式
     *
     * @param full true 恢复非全屏状态　false 进入全屏模式
     */
    private void setFullScreenMode(boolean full) {

        try {
            if (full) {
                if (Build.VERSION.SDK_INT < 19) {
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                } else {
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
                }
            } else {
                if (Build.VERSION.SDK_INT < 19) {
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
                } else {
                    // The current flags are saved first so that the restore branch can put them
                    // back exactly.
                    systemUiVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
                    View decorView = mActivity.getWindow().getDecorView();
                    // SYSTEM_UI_FLAG_IMMERSIVE_STICKY needs API 19, which is why older versions
                    // take a separate path. The sticky mode keeps the status and navigation bars
                    // hidden: a swipe shows them only for a moment.
                    int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only three callbacks act: full screen and normal screen are passed to mStateListener, and
     * completion brings back the player controls. The other callbacks do nothing, and errors are
     * only logged.
     */
    private class VideoListener implements IFliggyVideoLifecycleListener {

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoSeekTo(int progress) {

        }

        @Override
        public void onVideoProgressChanged(int total, int currentDuration, int bufferPercent) {

        }

        @Override
        public void onVideoPrepared(Object o) {

        }

        @Override
        public void onVideoPlay() {

        }

        @Override
        public void onVideoFullScreen() {
            if (mStateListener != null) {
                mStateListener.onVideoFullScreen();
            }
        }

        @Override
        public void onVideoNormalScreen() {
            if (mStateListener != null) {
                mStateListener.onVideoNormalScreen();
            }
        }

        @Override
        public void onVideoInfo(Object o, int what, int extra) {

        }

        @Override
        public void onVideoComplete() {
            if (mediaPlayer != null) {
                mediaPlayer.showController();
            }
        }

        @Override
        public void onVideoPause(boolean isComplete) {
        }

        @Override
        public void onVideoError(Object o, int what, int extra) {
            // Playback errors are written at debug level only. The view stays open and no callback
            // reaches mStateListener.
            UniApi.getLogger().d(TAG, "Object o : " + o + "what :" + what + " extra :" + extra);
        }

        @Override
        public void onVideoClose() {

        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Exceptions from the player are logged rather than thrown, so a player failure cannot
        // break the attach pass of the view tree.
        try {
            super.onAttachedToWindow();
            if (mediaPlayer != null) {
                mediaPlayer.hideCloseView();
                // The player's own close control is hidden because closing goes through this
                // view's close button, which also restores the system UI.
                mediaPlayer.start();
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            if (mediaPlayer != null) {
                // Closing the video here means that any removal of this view stops playback,
                // whether through the close button or through the parent being torn down.
                mediaPlayer.closeVideo();
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    public void playVideo(String videoUrl) {
        // A null or empty URL does nothing at all, not even the switch to full screen.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        setFullScreenMode(false);
        if (mActivity != null) {
            mediaPlayer = createPlayer(videoUrl);
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setFiggyVideoLifecycleListner(new VideoPlayView.VideoListener());
            View videoView = mediaPlayer.getView();
            // Full width and natural height, centred in the full-window frame, so a wide video
            // sits in the middle of the screen.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            videoView.setLayoutParams(lp);
            addView(videoView);
            // A view may have only one parent, so it is removed from any current parent before
            // being added to the decor view. Otherwise addView would throw.
            ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (rootView != null) {
                rootView.addView(this);
            }
        }
    }

    public void setStateListener(VideoStateListener listener) {
        mStateListener = listener;
    }

    /**
     * Callbacks for the host. The two screen events mirror the player's, and onClosePlayerView
     * fires after the close button has removed the view.
     */
    public interface VideoStateListener {

        void onVideoFullScreen();

        void onVideoNormalScreen();

        void onClosePlayerView();

    }

}
