/*
 * Keeps two stacked image views in step: it loads matching pairs of images into them and sets
 * their alphas so they cross-fade, with the second view starting hidden. onColorChange is the only
 * method that changes alpha after construction, and it reads clickEnable, so setClickEnable must
 * be called before it for a new click state to take effect.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.zenvelix.commonui.widget.ZenvelixImageView;

public class ZenvelixImageHandler {
    private ZenvelixImageView firstImageView;
    private ZenvelixImageView secondImageView;
    private boolean clickEnable = true;

    public ZenvelixImageHandler(ZenvelixImageView first, ZenvelixImageView second) {
        firstImageView = first;
        secondImageView = second;
        secondImageView.setAlpha(0);
    }

    /**
     * In the normal case the two alphas add up to 1; for example, secondAlpha 0.3 gives the first
     * view 0.7. useHighlightIcon overrides this to show only the second view. A disabled button
     * caps each alpha at 0.6, so 0.7 becomes 0.6 while 0.3 stays 0.3.
     */
    public void onColorChange(float secondAlpha, boolean useHighlightIcon) {
        float firstAlpha = 1 - secondAlpha;
        if (useHighlightIcon) {
            firstAlpha = 0;
            secondAlpha = 1;
        }
        if (!clickEnable) {
            firstAlpha = firstAlpha > 0.6f ? 0.6f : firstAlpha;
            secondAlpha = secondAlpha > 0.6f ? 0.6f : secondAlpha;
        }
        firstImageView.setAlpha(firstAlpha);
        secondImageView.setAlpha(secondAlpha);
    }

    public void setClickEnable(boolean clickEnable) {
        // Takes effect only on the next onColorChange call.
        this.clickEnable = clickEnable;
    }

    public ZenvelixImageHandler setImageBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        firstImageView.setImageBitmap(firstBitmap);
        secondImageView.setImageBitmap(secondBitmap);
        return this;
    }

    public ZenvelixImageHandler setImageDrawable(Drawable firstDrawable, Drawable secondDrawable) {
        firstImageView.setImageDrawable(firstDrawable);
        secondImageView.setImageDrawable(secondDrawable);
        return this;
    }

    public ZenvelixImageHandler setImageResource(@DrawableRes int res1, @DrawableRes int res2) {
        firstImageView.setImageResource(res1);
        secondImageView.setImageResource(res2);
        return this;
    }

    public ZenvelixImageHandler setImageUrl(String url1, String url2) {
        firstImageView.setImageUrlSkipAutoSize(url1);
        secondImageView.setImageUrlSkipAutoSize(url2);
        return this;
    }

}
