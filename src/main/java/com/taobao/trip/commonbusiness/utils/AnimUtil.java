package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations of a bottom tip: it pushes in from below and out again.
 */
public class AnimUtil {
    private static final long DURATION = 300;

    public static void setPushInAnim(View view, Context context) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(push(1f, 0f));
    }

    public static void setPushOutAnim(final View view, Context context) {
        Animation out = push(0f, 1f);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(out);
    }

    private static Animation push(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
