/*
 * Runs a list-to-detail transition in which a card's image grows into the detail page and later
 * shrinks back. On the list side, fillAnimArgsDx checks config, pre-renders the tapped card's
 * DinamicX template into a view pool, and stores the card's window position, size, image URL and
 * template identity in a nested Bundle. On the detail side, init reads that Bundle, takes the
 * pooled view, moves the activity's content into a wrapper FrameLayout, and picks one of two enter
 * animations. The first posts numbered messages to AnimHandler on a background HandlerThread,
 * which shows the image in a separate full-screen window; setDetailLoadStatus later fades that
 * window out and removes it. The second clips the decor view from the card rectangle out to full
 * screen. startExitAnim runs the clip in reverse, and finishExitAnim releases the pooled view and
 * notifies the caller.
 */
package com.zenvelix.android.performance.routeranim.vacation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.routeranim.DetailEnterAnimCallBack;
import com.zenvelix.android.performance.routeranim.DetailExitAnimCallBack;
import com.zenvelix.android.performance.routeranim.IDetailAnimProxy;
import com.zenvelix.android.performance.routeranim.ImageCacheManager;
import com.zenvelix.android.performance.routeranim.TranslucentUtils;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.asyncrender.DXViewPoolManager;
import com.taobao.android.dinamicx.asyncrender.ViewContext;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VacationDetailAnimProxyImpl implements IDetailAnimProxy {
    /**
     * Static, so the thread that prepareImageAnim creates lazily is shared by every instance of
     * this class and reused across detail pages.
     */
    private static HandlerThread animThread;
    /**
     * Stays null until prepareImageAnim runs. Each request/update method returns early while it is
     * null, so no overlay messages are sent on the clip-based enter path.
     */
    private AnimHandler animHandler;
    private Activity activity;
    private ViewGroup decorView;
    private FrameLayout wrapperLayout;
    /**
     * Pre-rendered card view taken from the pool in init. When it is null, init and startExitAnim
     * finish at once without animating.
     */
    private View headImageView;
    /**
     * startX, startY, viewWidth and viewHeight hold the card's top-left in window coordinates and
     * its size, copied from the anim args. A width or height of zero or less skips the enter and
     * exit animations.
     */
    private int startX = 0;
    private int startY = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private DetailEnterAnimCallBack enterCallBack;
    /**
     * Last value passed to setDetailLoadStatus. The enter fade's end handler checks it against 2
     * or more to decide whether the overlay can fade out yet.
     */
    private int loadStatus = 0;
    /**
     * Set when the enter fade ends. Together with loadStatus it makes the overlay fade-out start
     * after whichever comes last: page load status 2, or the end of the enter fade.
     */
    private boolean enterAnimFinished = false;
    /**
     * Written by the overlay image's animation listener, which runs on the looper of the thread
     * that added the overlay window (animThread), and read by startExitAnim on the caller's
     * thread.
     */
    private volatile boolean headImageAnimFinished = false;
    /**
     * Set at the start of startExitAnim, so a late finishEnterAnim does not convert the activity
     * back from translucent while the exit clip needs it translucent.
     */
    private boolean exiting = false;

    /**
     * AccelerateInterpolator with factor 1.8 maps progress t to t^3.6. At half the duration the
     * output is only about 0.08, so these animations change little at first and most of the change
     * comes near the end.
     */
    private Interpolator enterInterpolator = new AccelerateInterpolator(1.8f);
    private Interpolator exitInterpolator = new AccelerateInterpolator(1.8f);

    /**
     * Owns the overlay window and handles its messages on animThread, so creating, adding,
     * animating and removing the overlay views all happen on that one thread. The activity is held
     * weakly, and the reference is dropped on dismiss.
     */
    private static class AnimHandler extends Handler {
        private ImageView headImage;
        private int screenWidth;
        private int screenHeight;
        private WindowManager windowManager;
        private FrameLayout overlayContainer;
        private VacationDetailAnimProxyImpl proxy;
        private WeakReference<Activity> activityRef;
        private String picUrl;

        /**
         * Screen width and full activity height are read once here. They size the overlay window
         * and the square head image for this handler's whole life.
         */
        public AnimHandler(Looper looper, Activity activity) {
            super(looper);
            activityRef = new WeakReference<Activity>(activity);
            windowManager = (WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);
            this.screenWidth = (int) UIUtils.getScreenWidth(activity);
            this.screenHeight = ScreenUtils.getFullActivityHeight(activity);
        }

        /**
         * Builds a transparent container holding a screenWidth by screenWidth ImageView stretched
         * with FIT_XY. If the image is already cached it is shown now; otherwise message 5 sets it
         * once the load completes.
         */
        private void createOverlay(final Activity activity, String picUrl) {
            overlayContainer = new FrameLayout(activity);
            overlayContainer.setBackgroundColor(Color.TRANSPARENT);
            headImage = new ImageView(activity);
            headImage.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenWidth);
            overlayContainer.addView(headImage, params);
            // Kept so dismissOverlay can release the cached drawable under the same URL.
            this.picUrl = picUrl;
            Drawable drawable = ImageCacheManager.getInstance().getImageCache(picUrl);
            if (drawable != null) {
                headImage.setImageDrawable(drawable);
            }
        }

        /**
         * The window starts at the screen's top-left and covers it fully. The head image sits at
         * (0,0) inside it, so the move animation ends with the image at the top edge at full
         * width.
         */
        private WindowManager.LayoutParams buildOverlayParams() {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.width = screenWidth;
            params.height = screenHeight;
            params.x = 0;
            params.y = 0;
            // Full-screen, non-interactive overlay window
            params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // A format with an alpha channel keeps the transparent container see-through, so only
            // the image is visible over the page.
            params.format = PixelFormat.RGBA_8888;
            return params;
        }

        /**
         * Can be reached from messages 3 (after the fade), 4 and 6. Setting overlayContainer to
         * null makes every call after the first return immediately.
         */
        private void dismissOverlay(boolean animate) {
            if (overlayContainer == null) {
                return;
            }
            // Direct dismisses (4/6) may interrupt a running move or fade, so that animation is
            // cleared first. After a fade end the animation is already over.
            if (animate) {
                headImage.clearAnimation();
            }
            // The container has a parent only after addView succeeded, so a container that was
            // never attached is not passed to removeView.
            if (overlayContainer.getParent() != null) {
                try {
                    windowManager.removeView(overlayContainer);
                } catch (Throwable t) {
                    UniApi.getLogger().d("VacationDetailAnimProxyImpl", "removeView " + t.getMessage());
                }
            }
            overlayContainer = null;
            // Releases the cached drawable for this URL. Once activityRef is null, message 1
            // returns early, so this handler never shows a second overlay.
            ImageCacheManager.getInstance().removeStrongDrawable(picUrl);
            activityRef = null;
        }

        // 1: show overlay, 2: move head image, 3: fade out, 4/6: dismiss, 5: refresh image
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages run in posting order on one thread, so an overlay added by 1 exists before
            // a 2 or 3 posted after it is handled. Cases 2, 3 and 5 ignore messages that arrive
            // before creation or after dismissal.
            switch (msg.what) {
                case 1:
                    // Null after dismissOverlay. A show request that arrives after dismissal is
                    // dropped.
                    if (activityRef == null) {
                        return;
                    }
                    Activity activity = activityRef.get();
                    if (activity != null && msg.obj instanceof String) {
                        createOverlay(activity, (String) msg.obj);
                        WindowManager.LayoutParams params = buildOverlayParams();
                        // Adding the window on this thread ties its view hierarchy to this looper,
                        // which is why every later change to it is posted here as a message.
                        windowManager.addView(overlayContainer, params);
                    }
                    break;
                case 2:
                    if (overlayContainer == null) {
                        return;
                    }
                    if (msg.obj instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.obj;
                        int duration = bundle.getInt("duration");
                        int sizeWidth = bundle.getInt("viewWidth");
                        float fromXDelta = bundle.getFloat("fromXDelta");
                        float fromYDelta = bundle.getFloat("fromYDelta");
                        // Ratio of the card width to the overlay image width. For example, a 360
                        // px card on a 1080 px screen gives 0.333. The scale pivots on the
                        // top-left by default, and the translate starts at the card's (startX,
                        // startY), so the image starts exactly over the card and grows to full
                        // width at (0,0).
                        float initalRatio = (float) sizeWidth / (float) screenWidth;
                        ScaleAnimation sa = new ScaleAnimation(initalRatio, 1, initalRatio, 1);
                        TranslateAnimation ta = new TranslateAnimation(fromXDelta, 0, fromYDelta, 0);
                        // shareInterpolator is true, so the linear interpolator set below drives
                        // both the scale and the translate.
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.setDuration(duration);
                        animationSet.addAnimation(sa);
                        animationSet.addAnimation(ta);
                        animationSet.setInterpolator(new LinearInterpolator());
                        headImage.startAnimation(animationSet);
                        // The listener is attached after startAnimation. It still receives the end
                        // event because the animation only begins when the view next draws.
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // startExitAnim sets proxy to null, so a move that ends after the
                                // exit has begun does not mark the head image finished.
                                if (proxy != null) {
                                    proxy.setHeadImagAnimFinish(true);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    break;
                case 3:
                    if (overlayContainer == null) {
                        return;
                    }
                    // Duration comes from arg1, which requestFadeOut sets to 300 ms.
                    int duration = msg.arg1;
                    AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnim.setDuration(duration);
                    alphaAnim.setInterpolator(new AccelerateInterpolator(1.8f));
                    headImage.startAnimation(alphaAnim);
                    alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The window is removed only once the image is fully transparent, so
                            // the fade is not cut off.
                            dismissOverlay(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The fade dismisses the window itself when it ends, so a pending delayed
                    // dismiss (6) is cancelled. Otherwise that dismiss could remove the window
                    // mid-fade.
                    removeMessages(6);
                    break;
                case 4:
                // 4 is the immediate dismiss used on load failure and on exit. 6 is the 1300 ms
                // fallback from scheduleOverlayDismiss, used when the fade never starts.
                case 6:
                    dismissOverlay(true);
                    break;
                case 5:
                    // Sent when the image cache reports a finished load. It refreshes the image
                    // only while the overlay is still showing.
                    if (msg.obj instanceof String) {
                        if (overlayContainer != null) {
                            Drawable drawable = ImageCacheManager.getInstance().getImageCache((String) msg.obj);
                            if (drawable != null && headImage != null) {
                                headImage.setImageDrawable(drawable);
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * Passing null stops case 2 from reporting the head move as finished.
         */
        public void setVacationDetailAnimProxImpl(VacationDetailAnimProxyImpl proxyImpl) {
            proxy = proxyImpl;
        }
    }

    /**
     * Negative status dismisses the overlay at once. Status 2 fades it out now if the enter fade
     * is done (otherwise onAnimationEnd does so) and always schedules a 1300 ms fallback dismiss.
     * Other values are only recorded.
     */
    @Override
    public void setDetailLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
        if (loadStatus < 0) {
            requestOverlayDismiss();
        } else if (loadStatus == 2) {
            if (enterAnimFinished) {
                requestFadeOut();
            }
            scheduleOverlayDismiss();
        }
    }

    /**
     * Decides whether the tapped link should use the transition. A config switch, default on, can
     * disable it. The scene list is a JSON array from config, with a one-element default when the
     * value is missing or fails to parse. A sourceBiz value must equal an entry exactly; failing
     * that, the fpt value need only contain a string entry. For example, with list ["a","b"] and
     * no sourceBiz, fpt "xbx" matches "b" and returns true.
     */
    private boolean isTransitScene(String url, Bundle bundle) {
        boolean enable = UniApi.getConfigCenter().getBoolean("vacation_detail", "enable_image_blowup_anim", true);
        if (!enable) {
            return false;
        }
        List<Object> sceneConfig = null;
        String json = UniApi.getConfigCenter().getString("vacation_detail", "detail_transit_anim_scene_list", null);
        if (!TextUtils.isEmpty(json)) {
            try {
                // On a parse error sceneConfig stays null, and the default list below is used.
                sceneConfig = JSON.parseArray(json);
            } catch (Exception e) {
                UniApi.getLogger().e("VacationDetailAnimProxyImpl", e.getMessage());
            }
        }
        if (sceneConfig == null) {
            sceneConfig = new ArrayList<Object>();
            sceneConfig.add("gul");
        }

        String spm = readAnimParam(url, bundle, "sourceBiz");
        if (!TextUtils.isEmpty(spm)) {
            for (Object item : sceneConfig) {
                // equals on a String never matches non-string entries, so only string entries can
                // match here.
                if (spm.equals(item)) {
                    return true;
                }
            }
        }
        String fpt = readAnimParam(url, bundle, "fpt");
        if (TextUtils.isEmpty(fpt)) {
            return false;
        }

        // Substring match, checked in list order. The first contained entry returns true.
        for (int i = 0; i < sceneConfig.size(); i++) {
            Object item = sceneConfig.get(i);
            if (item instanceof String) {
                if (fpt.contains((String) item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up key in three places and returns the first non-null value: a query parameter of url,
     * then a string extra in bundle, then a query parameter of the bundle's "url" string. An empty
     * string counts as found, because only null is checked. For example, with url
     * "...?sourceBiz=x", x is returned even if the bundle holds a different value.
     */
    private String readAnimParam(String url, Bundle bundle, String key) {
        Uri uri = null;
        if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        }
        String result = null;
        if (null != uri) {
            result = uri.getQueryParameter(key);
        }
        if (result != null) {
            return result;
        }
        if (bundle == null) {
            return null;
        }
        result = bundle.getString(key);
        if (result != null) {
            return result;
        }
        String param = bundle.getString("url");
        if (!TextUtils.isEmpty(param)) {
            result = Uri.parse(param).getQueryParameter(key);
        }
        return result;
    }

    /**
     * True only when the nested args bundle exists and carries a non-empty picUrl. fillAnimArgsDx
     * writes that bundle only after picUrl passed the same emptiness check.
     */
    private boolean hasAnimArgs(Bundle bundle) {
        Bundle animArgs = bundle.getBundle("vacation_l2d_anim_args");
        return animArgs != null && !TextUtils.isEmpty(animArgs.getString("picUrl"));
    }

    /**
     * Starts the shared thread and this instance's handler on first use. It then registers a cache
     * listener so a late image load posts message 5, and posts message 1 to build and show the
     * overlay. An existing handler keeps the activity it was first created with.
     */
    private void prepareImageAnim(Activity activity, final String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        if (animThread == null) {
            animThread = new HandlerThread("vacation_anim");
            animThread.start();
        }
        if (animHandler == null) {
            animHandler = new AnimHandler(animThread.getLooper(), activity);
        }
        animHandler.setVacationDetailAnimProxImpl(this);
        // Replaces any earlier listener on the shared cache manager. startExitAnim clears it with
        // null.
        ImageCacheManager.getInstance().setLoadListener(new ImageCacheManager.ILoadListener() {
            @Override
            public void onSuccess(boolean success) {
                if (success) {
                    updateHeadImage(picUrl);
                }
            }
        });
        Message message = animHandler.obtainMessage();
        message.what = 1;
        message.obj = picUrl;
        animHandler.sendMessage(message);
    }

    /**
     * The overlay image move and the page fade run together. Without a valid card size, both are
     * skipped and the enter finishes at once.
     */
    private void runEnterAnim(Activity activity) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            finishEnterAnim(activity);
            return;
        }
        startHeadImageMove();
        startEnterFade();
    }

    /**
     * The overlay image rests at (0,0), so startX/startY become the translate start offsets. The
     * move lasts 300 ms.
     */
    private void startHeadImageMove() {
        if (animHandler == null) {
            return;
        }
        // Both flags are reset here, so an exit that starts before this move ends takes the
        // no-animation path in startExitAnim.
        enterAnimFinished = false;
        headImageAnimFinished = false;
        int duration = 300;
        Bundle bundle = new Bundle();
        bundle.putInt("duration", duration);
        bundle.putInt("viewWidth", viewWidth);
        bundle.putFloat("fromXDelta", startX);
        bundle.putFloat("fromYDelta", startY);
        Message message = animHandler.obtainMessage();
        message.what = 2;
        message.obj = bundle;
        animHandler.sendMessage(message);
    }

    /**
     * A custom Animation that transforms nothing itself. Each frame sets the wrapper's alpha to
     * the interpolated progress and forwards that progress to the enter callback. With a 100 ms
     * offset and 300 ms duration it ends 400 ms after starting, 100 ms after the 300 ms head image
     * move.
     */
    private void startEnterFade() {
        if (wrapperLayout == null) {
            return;
        }
        Animation fadeAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Below API 18 the page is shown fully opaque at once, the head view is hidden,
                // and the enter is reported finished from the frame.
                if (Build.VERSION.SDK_INT < 18) {
                    wrapperLayout.setAlpha(1.0f);
                    headImageView.setAlpha(0.0f);
                    finishEnterAnim(activity);
                    return;
                }
                // The outer catch keeps an error in one frame from stopping the animation. The
                // inner catch does the same for the caller's callback alone.
                try {
                    wrapperLayout.setAlpha(1.0f * interpolatedTime);
                    if (enterCallBack != null) {
                        try {
                            enterCallBack.applyTransformation(interpolatedTime, t);
                        } catch (Throwable t1) {
                            UniApi.getLogger().logThrowable("VacationDetailAnimProxyImpl", t1);
                        }
                    }
                } catch (Throwable t1) {
                    UniApi.getLogger().logThrowable("VacationDetailAnimProxyImpl", t1);
                }
            }
        };
        // The page starts fading in 100 ms after the overlay image begins to move.
        fadeAnim.setStartOffset(100);
        fadeAnim.setDuration(300);
        fadeAnim.setInterpolator(enterInterpolator);
        wrapperLayout.startAnimation(fadeAnim);
        fadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fade ends, the activity is made opaque again, the decor background is
                // painted white, and the overlay fades out if the page already reported load
                // status 2 or higher. Otherwise setDetailLoadStatus starts that fade later.
                finishEnterAnim(activity);
                if (decorView != null) {
                    decorView.setBackgroundColor(Color.WHITE);
                }
                enterAnimFinished = true;
                if (loadStatus >= 2) {
                    requestFadeOut();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Converts the activity back from translucent unless there is no activity or an exit has
     * begun, then notifies the enter callback. Any exception from the callback is logged, not
     * thrown.
     */
    private void finishEnterAnim(Activity activity) {
        // init passes null when there are no anim args. In that case enableTranslucentTheme also
        // made no change, so there is nothing to convert back.
        if (activity != null && !exiting) {
            TranslucentUtils.convertFromTranslucent(activity);
        }
        if (enterCallBack != null) {
            try {
                enterCallBack.onAnimFinish();
            } catch (Throwable t) {
                UniApi.getLogger().logThrowable("VacationDetailAnimProxyImpl", t);
            }
        }
    }

    /**
     * Posts an immediate dismiss (4), used on load failure and at the start of an exit.
     */
    private void requestOverlayDismiss() {
        if (animHandler == null) {
            return;
        }
        Message message = animHandler.obtainMessage();
        message.what = 4;
        animHandler.sendMessage(message);
    }

    /**
     * Posts a 300 ms fade-out (3). The handler removes the window when the fade ends and cancels
     * any pending fallback dismiss.
     */
    private void requestFadeOut() {
        if (animHandler == null) {
            return;
        }
        int duration = 300;
        Message message = animHandler.obtainMessage();
        message.what = 3;
        message.arg1 = duration;
        animHandler.sendMessage(message);
    }

    /**
     * A fallback that removes the window after 1300 ms if no fade has started by then. Starting a
     * fade cancels it.
     */
    private void scheduleOverlayDismiss() {
        if (animHandler == null) {
            return;
        }
        Message message = animHandler.obtainMessage();
        message.what = 6;
        animHandler.sendMessageDelayed(message, 1300);
    }

    /**
     * Called from the overlay animation listener on animThread. The field is volatile so
     * startExitAnim sees the change.
     */
    public void setHeadImagAnimFinish(boolean head) {
        this.headImageAnimFinished = head;
    }

    /**
     * Posts message 5 so the drawable is set on the overlay's own thread.
     */
    private void updateHeadImage(String picUrl) {
        if (animHandler == null) {
            return;
        }
        Message message = animHandler.obtainMessage();
        message.what = 5;
        message.obj = picUrl;
        animHandler.sendMessage(message);
    }

    /**
     * Alternative enter without the overlay: the decor view's clip rectangle grows from the card's
     * rectangle to full screen. For example, with startX 100, viewWidth 300 and screen width 1080,
     * startLeft is -100 and startRight is 680. At progress 0 the clip spans 100..400, the card; at
     * 1 it spans 0..1080. Top and bottom work the same way with startY and the activity height.
     */
    private void startEnterClipAnim(Activity activity) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            finishEnterAnim(activity);
            return;
        }
        final int startLeft = 0 - startX;
        final int startTop = 0 - startY;
        final int endRight = (int) UIUtils.getScreenWidth(activity);
        final int startRight = endRight - (startX + viewWidth);
        final int endBottom = ScreenUtils.getFullActivityHeight(wrapperLayout.getContext());
        final int startBottom = endBottom - (startY + viewHeight);
        final Rect clipBounds = new Rect();
        Animation alphaAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (Build.VERSION.SDK_INT < 18) {
                    wrapperLayout.setAlpha(1.0f);
                    headImageView.setAlpha(0.0f);
                    finishEnterAnim(activity);
                    return;
                }
                try {
                    // Each edge moves linearly from its card value to its screen value as progress
                    // goes from 0 to 1.
                    clipBounds.left = 0 - (int) (startLeft * (1 - interpolatedTime));
                    clipBounds.right = endRight - (int) (startRight * (1 - interpolatedTime));
                    clipBounds.top = 0 - (int) (startTop * (1 - interpolatedTime));
                    clipBounds.bottom = endBottom - (int) (startBottom * (1 - interpolatedTime));
                    decorView.setClipBounds(clipBounds);
                    // The page is shifted down by the clip's top, so its top edge stays at the
                    // visible top of the clip while the clip grows.
                    wrapperLayout.setTranslationY(clipBounds.top);
                    // Centers the card-sized view horizontally in the current clip width. At
                    // progress 0 the clip width equals viewWidth, so the view sits exactly at the
                    // clip's left, startX.
                    int iconCenter = clipBounds.left + (clipBounds.right - clipBounds.left - viewWidth) / 2;
                    headImageView.setTranslationX(iconCenter);
                    headImageView.setTranslationY(clipBounds.top);
                    wrapperLayout.setAlpha(1.0f * interpolatedTime);
                    // Until interpolated progress passes 0.1, the head view keeps the alpha it
                    // already had (0, set by init). After that its alpha follows 1 minus progress
                    // while the page fades in.
                    if (interpolatedTime > 0.1) {
                        headImageView.setAlpha(1.0f * (1 - interpolatedTime));
                    }
                    if (enterCallBack != null) {
                        try {
                            enterCallBack.applyTransformation(interpolatedTime, t);
                        } catch (Throwable t1) {
                            UniApi.getLogger().logThrowable("VacationDetailAnimProxyImpl", t1);
                        }
                    }
                } catch (Throwable t1) {
                    UniApi.getLogger().logThrowable("VacationDetailAnimProxyImpl", t1);
                } finally {
                    // Placed in finally so the enter is reported finished on the last frame even
                    // if that frame threw. This animation has no end listener.
                    if (interpolatedTime >= 1.0f) {
                        finishEnterAnim(activity);
                        if (decorView != null) {
                            decorView.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
            }
        };
        alphaAnim.setDuration(300);
        alphaAnim.setInterpolator(enterInterpolator);
        wrapperLayout.startAnimation(alphaAnim);
    }

    /**
     * Only pages opened with anim args become translucent. The system transition is set to none,
     * so only the custom enter animation is visible.
     */
    @Override
    public void enableTranslucentTheme(Activity activity, Bundle bundle) {
        if (!hasAnimArgs(bundle)) {
            return;
        }
        TranslucentUtils.convertToTranslucent(activity);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Reads the "id" query parameter of the click URL. Returns null for an empty URL or when
     * parsing throws.
     */
    private String parseItemId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String result = null;
        try {
            Uri uri = Uri.parse(url);
            result = uri.getQueryParameter("id");
        } catch (Throwable t) {
            UniApi.getLogger().w("VacationDetailAnimProxyImpl", "parseItemId error " + t.getMessage());
        }
        return result;
    }

    /**
     * Runs on the list side for a tapped DinamicX card. It stops without adding args unless the
     * feature and the vacation animation are enabled, the card data has a picUrl, the link is a
     * transit scene, and the item has not been degraded. If pre-rendering throws, no args are
     * written, so the detail page opens without the transition.
     */
    @Override
    public void fillAnimArgsDx(@NonNull Bundle bundle, DXRuntimeContext dxRuntimeContext) {
        boolean enable = PagePerformanceKit.getInstance().getConfigCenter().isFunctionEnable(dxRuntimeContext.getContext());
        if (!enable) {
            return;
        }
        boolean animEnable = PagePerformanceKit.getInstance().getConfigCenter().isAnimEnable("vacation");
        if (!animEnable) {
            return;
        }
        String picUrl = null;
        String clickUrl = null;
        // Expects the card data to hold "fields" with "picUrl" and "clickUrl". A missing object
        // leaves both null, and the empty picUrl check then returns.
        JSONObject json = dxRuntimeContext.getData();
        JSONObject fields = null;
        if (json != null) {
            fields = json.getJSONObject("fields");
        }
        if (fields != null) {
            picUrl = fields.getString("picUrl");
            clickUrl = fields.getString("clickUrl");
        }
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        boolean simpleItemEnter = isTransitScene(clickUrl, bundle);
        if (!simpleItemEnter) {
            return;
        }
        String itemId = parseItemId(clickUrl);
        // degradeH5IfNeeded records items when a detail page exits with a jumpH5Item extra. Those
        // items open without the transition afterwards.
        boolean h5Degrade = ImageCacheManager.getInstance().isDegradeH5(itemId);
        if (h5Degrade) {
            return;
        }
        try {
            // Creates and renders a second view from the same template and data, then stores it in
            // the pool under the key that init and finishExitAnim also use. The detail page can
            // then show it without rendering again.
            DXTemplateItem templateItem = dxRuntimeContext.getDxTemplateItem();
            DXRootView view = (DXRootView) dxRuntimeContext.getEngineContext().getEngine()
                    .createView(dxRuntimeContext.getContext(), templateItem).result;
            JSONObject data = dxRuntimeContext.getData();
            JSONObject json1 = new JSONObject(data);
            DXRootView result = (DXRootView) dxRuntimeContext.getEngineContext().getEngine()
                    .renderTemplate(view, json1).result;
            DXViewPoolManager.getInstance().cacheV3View(result, dxRuntimeContext.getDxTemplateItem(), "hotel_l2d_pre_load_temp");
        } catch (Throwable t) {
            UniApi.getLogger().logThrowable("VacationDetailAnimProxyImpl", t);
            return;
        }
        View rootView = dxRuntimeContext.getRootView();
        Bundle animBundle = new Bundle();
        int[] location = new int[2];
        // Window coordinates of the card. The detail page uses them directly as translation and
        // clip offsets, so both pages are assumed to share the same window coordinate space.
        rootView.getLocationInWindow(location);
        animBundle.putInt("left_top_x", location[0]);
        animBundle.putInt("left_top_y", location[1]);
        animBundle.putInt("view_width", rootView.getWidth());
        animBundle.putInt("view_height", rootView.getHeight());
        animBundle.putString("picUrl", picUrl);
        int screenWidth = (int) UIUtils.getScreenWidth(dxRuntimeContext.getContext());
        // Preloaded at screenWidth square, the same size as the overlay image, so message 5 or
        // createOverlay can pick it up from the cache.
        ImageCacheManager.getInstance().preloadImage(picUrl, screenWidth, screenWidth);
        animBundle.putString("temp_name", dxRuntimeContext.getDxTemplateItem().name);
        animBundle.putLong("temp_version", dxRuntimeContext.getDxTemplateItem().version);
        // The nested key that hasAnimArgs and init read on the detail side.
        bundle.putBundle("vacation_l2d_anim_args", animBundle);
    }

    /**
     * With no bundle or no anim args, the enter is reported finished at once. A finishing activity
     * returns without calling the callback at all.
     */
    @Override
    public void init(Activity activity, Bundle bundle, DetailEnterAnimCallBack enterAnimCallBack) {
        this.enterCallBack = enterAnimCallBack;
        if (bundle == null) {
            finishEnterAnim(null);
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (!hasAnimArgs(bundle)) {
            finishEnterAnim(null);
            return;
        }

        Bundle animArgs = bundle.getBundle("vacation_l2d_anim_args");
        this.activity = activity;
        DXTemplateItem templateItem = new DXTemplateItem();
        templateItem.name = animArgs.getString("temp_name");
        templateItem.version = animArgs.getLong("temp_version");
        // Looks up the pooled view by the template name and version saved on the list side. Null
        // means it was never cached or is gone, and the enter finishes without animating.
        headImageView = DXViewPoolManager.getInstance().obtainV3View(activity, templateItem, "hotel_l2d_pre_load_temp");
        if (headImageView == null) {
            finishEnterAnim(activity);
            return;
        }
        startX = animArgs.getInt("left_top_x", 0);
        startY = animArgs.getInt("left_top_y", 0);
        viewWidth = animArgs.getInt("view_width", 0);
        viewHeight = animArgs.getInt("view_height", 0);
        wrapperLayout = new FrameLayout(activity);
        decorView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        // Move the existing content into a wrapper so it can be animated as a whole
        while (decorView.getChildCount() > 0) {
            // Always takes child 0, so children keep their order, and each keeps its own layout
            // params inside the wrapper.
            View child = decorView.getChildAt(0);
            decorView.removeViewAt(0);
            wrapperLayout.addView(child, child.getLayoutParams());
        }
        // The wrapper becomes the decor's only child. Alpha and translation on it then move the
        // whole page, while the decor's clip bounds also clip the head view added beside it.
        decorView.addView(wrapperLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Config switch, default on. When on, the overlay path runs; when off, the clip path runs
        // with the head view inserted hidden at index 0, so it draws beneath the wrapper.
        boolean enable = UniApi.getConfigCenter().getBoolean("vacation_detail", "enable_vacation_new_Enter_anim", true);
        if (enable) {
            prepareImageAnim(activity, animArgs.getString("picUrl"));
            runEnterAnim(activity);
        } else {
            if (headImageView != null) {
                headImageView.setAlpha(0);
                decorView.addView(headImageView, 0);
            }
            startEnterClipAnim(activity);
        }
    }

    @Override
    public void startExitAnim(final Activity activity, final DetailExitAnimCallBack callBack) {
        // Set first, so finishEnterAnim calls that arrive during the exit leave the activity
        // translucent.
        exiting = true;
        // A late image load must not post message 5 once the exit has begun.
        ImageCacheManager.getInstance().setLoadListener(null);
        degradeH5IfNeeded(activity);
        if (viewWidth <= 0 || viewHeight <= 0 || headImageView == null) {
            finishExitAnim(callBack);
            return;
        }
        if (animHandler != null) {
            // The proxy is detached before the queue is cleared, so a head move still running
            // cannot mark itself finished. Pending fades, fallback dismisses and refreshes are
            // dropped, and a fresh immediate dismiss is posted next.
            animHandler.setVacationDetailAnimProxImpl(null);
            animHandler.removeCallbacksAndMessages(null);
        }
        requestOverlayDismiss();
        // A jumpH5 extra on the launching intent skips the reverse animation.
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            boolean isSkipAnim = activity.getIntent().getBooleanExtra("jumpH5", false);
            if (isSkipAnim) {
                finishExitAnim(callBack);
                return;
            }
        }
        // The reverse animation runs only after the head move completed on the overlay path.
        // headImageAnimFinished stays false on the clip path, because nothing there sets it.
        if (!headImageAnimFinished) {
            finishExitAnim(callBack);
            return;
        }

        // Translucent, so the previous page shows through the area outside the shrinking clip.
        TranslucentUtils.convertToTranslucent(activity);
        // The overlay path never added the head view to the decor, so it is added here, hidden and
        // beneath the wrapper.
        if (headImageView.getParent() == null) {
            headImageView.setAlpha(0);
            decorView.addView(headImageView, 0);
        }
        // The reverse of the enter clip. For example, with startX 100, viewWidth 300 and screen
        // width 1080, endRight is 400 and startRight is -680. At progress 0 the clip spans
        // 0..1080; at 1 it spans 100..400, the card. Top and bottom work the same way with startY
        // and the activity height.
        final int endLeft = startX + 0;
        final int endRight = startX + viewWidth;
        final int startRight = endRight - (int) UIUtils.getScreenWidth(activity);
        final int endTop = startY + 0;
        final int endBottom = startY + viewHeight;
        final int startBottom = endBottom - ScreenUtils.getFullActivityHeight(wrapperLayout.getContext());
        final Rect clipBounds = new Rect();
        Animation alphaAnim = new Animation() {
            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Below API 18 no clip is applied. onAnimFinish is called from each frame here, in
                // addition to the call made through finishExitAnim when the animation ends.
                if (Build.VERSION.SDK_INT < 18) {
                    if (callBack != null) {
                        try {
                            callBack.onAnimFinish();
                        } catch (Throwable t1) {
                            UniApi.getLogger().logThrowable("VacationDetailAnimProxyImpl", t1);
                        }
                    }
                    return;
                }
                try {
                    clipBounds.left = endLeft - (int) (endLeft * (1 - interpolatedTime));
                    clipBounds.right = endRight - (int) (startRight * (1 - interpolatedTime));
                    clipBounds.top = endTop - (int) (endTop * (1 - interpolatedTime));
                    clipBounds.bottom = endBottom - (int) (startBottom * (1 - interpolatedTime));
                    decorView.setClipBounds(clipBounds);
                    wrapperLayout.setTranslationY(clipBounds.top);
                    int iconCenter = clipBounds.left + (clipBounds.right - clipBounds.left - viewWidth) / 2;
                    headImageView.setTranslationX(iconCenter);
                    headImageView.setTranslationY(clipBounds.top);
                    // The page fades out as the card view fades in, so at the end only the
                    // card-sized view is visible inside the card's rectangle.
                    wrapperLayout.setAlpha(1.0f * (1 - interpolatedTime));
                    headImageView.setAlpha(1.0f * interpolatedTime);
                    if (callBack != null) {
                        try {
                            callBack.applyTransformation(interpolatedTime, t);
                        } catch (Throwable t1) {
                            UniApi.getLogger().logThrowable("VacationDetailAnimProxyImpl", t1);
                        }
                    }
                } catch (Throwable t1) {
                    UniApi.getLogger().logThrowable("VacationDetailAnimProxyImpl", t1);
                }
            }
        };
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finishExitAnim(callBack);
                // No system transition is played, so the page closes on the card image with no
                // extra animation.
                activity.overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnim.setDuration(300);
        alphaAnim.setInterpolator(exitInterpolator);
        wrapperLayout.startAnimation(alphaAnim);
    }

    /**
     * Runs only when init got as far as setting decorView. It takes the pooled view out of the
     * decor, clears its ViewContext's current context, and empties the pool key the list side
     * filled. The exit callback is then notified, and any exception from it is logged.
     */
    private void finishExitAnim(DetailExitAnimCallBack callBack) {
        if (decorView != null) {
            if (headImageView != null && headImageView.getParent() != null) {
                try {
                    decorView.removeView(headImageView);
                } catch (Exception e) {
                    UniApi.getLogger().e("VacationDetailAnimProxyImpl", "releaseCacheWhenExit " + e.getMessage());
                }
            }

            if (headImageView != null && headImageView.getContext() instanceof ViewContext) {
                ((ViewContext) headImageView.getContext()).setCurrentContext(null);
            }
            DXViewPoolManager.getInstance().clearV3Cache("hotel_l2d_pre_load_temp");
        }

        if (callBack != null) {
            try {
                callBack.onAnimFinish();
            } catch (Throwable t) {
                UniApi.getLogger().e("VacationDetailAnimProxyImpl", "detailExitAnimEnd callback " + t.getMessage());
            }
        }
    }

    /**
     * Config switch, default on. When the launching intent carries extras, the jumpH5Item value is
     * recorded, and fillAnimArgsDx then skips the transition for that item id.
     */
    private void degradeH5IfNeeded(Activity activity) {
        boolean enable = UniApi.getConfigCenter().getBoolean("vacation_detail", "disable_jumph5_anim", true);
        if (!enable) {
            return;
        }
        if (activity.getIntent() == null || activity.getIntent().getExtras() == null) {
            return;
        }
        String jumpH5ItemId = activity.getIntent().getStringExtra("jumpH5Item");
        ImageCacheManager.getInstance().degradeH5Item(jumpH5ItemId);
    }
}
