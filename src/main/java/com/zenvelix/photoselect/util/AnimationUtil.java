package com.zenvelix.photoselect.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

/** Loads an animation resource and plays it on a view. */
public class AnimationUtil {
    private final Animation animation;

    public AnimationUtil(Context context, int animationId) {
        animation = AnimationUtils.loadAnimation(context, animationId);
    }

    public AnimationUtil setLinearInterpolator() {
        animation.setInterpolator(new LinearInterpolator());
        return this;
    }

    public AnimationUtil setAnimationListener(Animation.AnimationListener listener) {
        animation.setAnimationListener(listener);
        return this;
    }

    public void startAnimation(View view) {
        view.startAnimation(animation);
    }
}
