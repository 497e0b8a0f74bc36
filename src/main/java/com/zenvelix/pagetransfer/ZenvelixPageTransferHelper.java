/*
 * Static helpers that move and scale a view between two rectangles, plus linear interpolation of
 * floats, ints and packed ARGB colours. doAni runs a 0-to-1 ValueAnimator whose update listener
 * turns elapsed time into translation and scale through evaluateInt and evaluateFloat. It attaches
 * the caller's listener so the caller sees start, end and cancel.
 */
package com.zenvelix.pagetransfer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import mivevan.android.uniapi.UniApi;

public class ZenvelixPageTransferHelper {
    public static void doAni(final View aniView,
                             final int startLeft, final int startTop, final int startHeight, final int startWidth,
                             final int endLeft, final int endTop, final int endHeight, final int endWidth,
                             Animator.AnimatorListener listener, boolean isShowAni, long duration) {
        // A zero size would divide by zero in the scale ratios; returning here happens before the
        // listener is attached, so the caller receives no callbacks.
        if (aniView.getWidth() == 0 || aniView.getHeight() == 0) {
            UniApi.getLogger().w("ZenvelixPageTransferHelper", "aniview width or height is 0,just return!");
            return;
        }
        // Start scale is rectangle size over the view's size, for example a 200 px wide rectangle
        // on a 400 px view gives 0.5.
        final float sxB = startWidth * 1.0f / aniView.getWidth();
        final float syB = startHeight * 1.0f / aniView.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long duration = animation.getDuration();
                long currentPlayTime = animation.getCurrentPlayTime();
                // Fraction is elapsed play time over duration, clamped to 1; a zero duration jumps
                // straight to 1.
                float fraction = duration > 0 ? (float) currentPlayTime / duration : 1f;
                if (fraction > 1) {
                    fraction = 1;
                }
                if (aniView != null) {
                    // Translation moves the view's centre onto the rectangle's centre, using
                    // integer halves; rectangle left 100 and width 200 on a view at left 0 and
                    // width 400 gives 100 + 100 - 200 - 0 = 0.
                    aniView.setTranslationX(evaluateInt(fraction,
                            startWidth / 2 + startLeft - aniView.getWidth() / 2 - aniView.getLeft(),
                            endWidth / 2 + endLeft - aniView.getWidth() / 2 - aniView.getLeft()));
                    aniView.setTranslationY(evaluateInt(fraction,
                            startHeight / 2 + startTop - aniView.getHeight() / 2 - aniView.getTop(),
                            endHeight / 2 + endTop - aniView.getHeight() / 2 - aniView.getTop()));
                }
                aniView.setScaleX(evaluateFloat(fraction,
                        sxB, endWidth * 1.0f / aniView.getWidth()));
                aniView.setScaleY(evaluateFloat(fraction,
                        syB, endHeight * 1.0f / aniView.getHeight()));

            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator(5));
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public static Float evaluateFloat(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }

    public static Integer evaluateInt(float fraction, Integer startValue, Integer endValue) {
        int startInt = startValue;
        // The cast truncates toward zero, so fraction 0.5 from 0 to -5 gives -2.
        return (int) (startInt + fraction * (endValue - startInt));
    }

    public static int evaluateArgb(float fraction, int startValue, int endValue) {
        // Each byte is taken by shift and mask, interpolated on its own and shifted back; alpha 0
        // to 255 at fraction 0.5 becomes 0 + (int) 127.5 = 127.
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;
        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;
        return (startA + (int) (fraction * (endA - startA))) << 24 |
                (startR + (int) (fraction * (endR - startR))) << 16 |
                (startG + (int) (fraction * (endG - startG))) << 8 |
                (startB + (int) (fraction * (endB - startB)));
    }
}
