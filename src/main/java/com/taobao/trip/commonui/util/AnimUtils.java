/*
 * Drives a half-screen panel: halfScreenAnim first hides the soft keyboard, then either slides a
 * content view in over a fading backdrop view or slides it back out. While the panel is shown, any
 * touch on the backdrop calls halfScreenAnim again with isShow false, so tapping outside the
 * content closes the panel. The private show and hide helpers clear running animations, start the
 * slide and fade, then set visibility. The display width is also measured once and kept in a
 * static field.
 */
package com.taobao.trip.commonui.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.zenvelix.rseller2.R;

public class AnimUtils {

    public static final int sAnimDuration = 500;

    /**
     * Zero means not yet measured; once set, getScreenWidth never measures again for the life of
     * the process.
     */
    private static int cachedScreenWidth = 0;

    private static void showHalfScreenViews(Context context, View mMainView, View mContentView, View mAlphaView) {
        // Clearing any running animation first lets a show interrupt a hide (or the reverse)
        // without the two animations overlapping.
        mMainView.clearAnimation();
        mContentView.clearAnimation();
        mAlphaView.clearAnimation();

        Animation slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.push_in_down);
        mContentView.startAnimation(slideDownAnimation);

        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in);
        // Fill-after keeps the backdrop at the fade-in's final alpha once the animation ends.
        alphaAnimation.setFillAfter(true);
        mAlphaView.startAnimation(alphaAnimation);

        mMainView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.VISIBLE);
        mAlphaView.setVisibility(View.VISIBLE);
    }

    private static void hideHalfScreenViews(Context context, View mMainView, View mContentView, View mAlphaView) {
        mMainView.clearAnimation();
        mContentView.clearAnimation();
        mAlphaView.clearAnimation();

        Animation slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.push_out_down);
        mContentView.startAnimation(slideUpAnimation);

        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_out);
        mAlphaView.startAnimation(alphaAnimation);

        // On hide the main view is still made VISIBLE; only the content and backdrop become GONE.
        mMainView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mAlphaView.setVisibility(View.GONE);
    }

    /**
     * Later calls return the cached width whatever ctx is passed, so only the first caller's
     * display is ever measured.
     */
    public static int getScreenWidth(Context ctx){
        if(cachedScreenWidth == 0){
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            cachedScreenWidth = outMetrics.widthPixels;
        }
        return cachedScreenWidth;
    }

    public static void halfScreenAnim(final Context context,
                                      boolean isShow, final Activity mAct, final View mMainView, final View mContentView, final View mAlphaView) {
        // The keyboard is hidden before the null check, so it is dismissed even when the views are
        // missing.
        hideKeyboard(mAct);
        // mMainView is not checked here but is dereferenced by both helpers, so callers must pass
        // a non-null main view.
        if (mContentView == null || mAlphaView == null) {
            return;
        }
        if (isShow) {
            mAlphaView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    halfScreenAnim(context, false, mAct, mMainView, mContentView, mAlphaView);
                    // Returning true consumes the touch, so views beneath the backdrop never
                    // receive it.
                    return true;
                }
            });
            mAlphaView.setBackgroundColor(0xBB000000);
            showHalfScreenViews(context, mMainView, mContentView, mAlphaView);
        } else {
            // Dropping the listener stops a later touch on the hidden backdrop from triggering
            // another hide.
            mAlphaView.setOnTouchListener(null);
            hideHalfScreenViews(context, mMainView, mContentView, mAlphaView);
        }
    }

    /**
     * Does nothing for a null activity or when no view has focus; any exception from the window or
     * input manager is logged as a warning and swallowed.
     */
    public static void hideKeyboard(final Activity activity){
        if(activity == null) return;
        try {
            View focusView = activity.getWindow().getCurrentFocus();
            if (focusView != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }
}
