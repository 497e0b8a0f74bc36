/*
 * Plays the photo browser's enter animation: rootView is scaled and moved from the thumbnail's
 * place and size to its own, while the background fades in. perEnterAni drives one ValueAnimator
 * from 0 to 1. On each frame it maps progress onto translation, scale and alpha through the
 * evaluate helpers. evaluateArgb blends colours per channel in the same way.
 */
package com.zenvelix.commonui.photobrowser.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class ZenvelixPhotoBrowserAnimationHelp {
    public static final long DISMISS_ANI_DURTION = 200;
    public static final long BACK_ANI_DURTION = 100;
    public static final long TITLE_BAR_ANI_DURTION = 300;

    public static void perEnterAni(final View backgroundView,
                                   final View rootView, final ImageView imageView, int windowWidth, int windowHeight, final int curImageLeft, final int curImageTop,
                                   final int destVisibleHeight, final int destVisibleWidth, Animator.AnimatorListener animListener) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                final int vw = imageView.getDrawable().getIntrinsicWidth();
                final int vh = imageView.getDrawable().getIntrinsicHeight();
                if (vw > 0 && vh > 0) {
                    // Worked case: a 100 by 200 drawable in a 1080 by 1920 window gives 200*1920 >
                    // 100*1080, so windowHeight becomes 100*1080/200 = 540. The starting scales
                    // below use these adjusted values.
                    if (vh * windowHeight > vw * windowWidth) {
                        windowHeight = vw * windowWidth / vh;
                    } else {
                        windowWidth = vh * windowHeight / vw;
                    }
                }
            }
        }

        final float fromRatioX = destVisibleWidth * 1.0f / windowHeight;
        final float fromRatioY = destVisibleHeight * 1.0f / windowWidth;

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long curPlayTime = animation.getCurrentPlayTime();
                long totalTime = animation.getDuration();
                // Progress is elapsed play time over duration, clamped to 1. It grows linearly
                // with time and does not use the DecelerateInterpolator's output. A zero duration
                // jumps straight to the end state.
                float ratio = totalTime > 0 ? (float) curPlayTime / totalTime : 1;
                ratio = ratio > 1 ? 1 : ratio;
                if (imageView != null) {
                    // The start offset places the centre of imageView over the thumbnail's centre
                    // at curImageLeft and curImageTop, and shrinks to 0.
                    rootView.setTranslationX(evaluateInt(ratio,
                            curImageLeft + destVisibleWidth / 2 - imageView.getWidth() / 2, 0));
                    rootView.setTranslationY(evaluateInt(ratio,
                            curImageTop + destVisibleHeight / 2 - imageView.getHeight() / 2, 0));
                }
                rootView.setScaleX(evaluateFloat(ratio, fromRatioX, 1));
                rootView.setScaleY(evaluateFloat(ratio, fromRatioY, 1));
                rootView.setBackgroundColor(Color.TRANSPARENT);
                if (backgroundView != null) {
                    // Alpha runs from 0 to 255 as the image grows. The background Drawable must
                    // not be null.
                    backgroundView.getBackground().setAlpha(evaluateInt(ratio, 0, 255));
                }

            }
        });

        Log.e("perEnterAni", "perEnterAni thread is " + Thread.currentThread().getId());

        valueAnimator.setInterpolator(new DecelerateInterpolator(5));
        valueAnimator.addListener(animListener);
        // The enter animation uses DISMISS_ANI_DURTION, which is 200 ms.
        valueAnimator.setDuration(DISMISS_ANI_DURTION);
        valueAnimator.start();
    }

    public static Float evaluateFloat(float fraction, Number startValue,
                                      Number endValue) {
        float startFloat = startValue.floatValue();
        // Linear interpolation: fraction 0.5 from 0.2 to 1 gives 0.6.
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }

    public static Integer evaluateInt(float fraction, Integer startValue, Integer endValue) {
        int startInt = startValue;
        // The cast truncates toward zero, so fraction 0.5 from 0 to 255 gives 127.
        return (int) (startInt + fraction * (endValue - startInt));
    }

    public static int evaluateArgb(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        // Each channel is interpolated and truncated on its own. With fraction in 0..1, every
        // channel stays within 0..255, so the OR-ed parts do not overlap. Example: 0x00000000 to
        // 0xFF000000 at 0.5 gives alpha 0x7F.
        return (startA + (int) (fraction * (endA - startA))) << 24
                | (startR + (int) (fraction * (endR - startR))) << 16
                | (startG + (int) (fraction * (endG - startG))) << 8
                | (startB + (int) (fraction * (endB - startB)));
    }
}
