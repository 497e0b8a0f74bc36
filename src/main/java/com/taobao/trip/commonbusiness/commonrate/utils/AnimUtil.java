package com.taobao.trip.commonbusiness.commonrate.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Height animations of the tag panel: the expand arrow folds away, the tags grow to full height.
 */
public class AnimUtil {
    private static final long DURATION = 300;

    /** Shrinks the view from the given height to nothing, then hides it. */
    public static void startHideAnim(final View view, int height) {
        ValueAnimator animator = ValueAnimator.ofInt(height, 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            setHeight(view, value);
            if (value == 0) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /** Grows the view's height from fromHeight to toHeight. */
    public static void startExpandAnim(final View view, int fromHeight, int toHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> setHeight(view, (int) animation.getAnimatedValue()));
        animator.start();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
