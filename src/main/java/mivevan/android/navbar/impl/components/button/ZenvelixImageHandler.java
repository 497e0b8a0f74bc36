/*
 * Sets the alphas of a front and a back image view together for a crossfade. The back view starts
 * fully transparent, so only the front shows until updateAlpha runs. The setters load both views
 * from bitmaps, drawables, resource ids or URLs.
 */
package mivevan.android.navbar.impl.components.button;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.zenvelix.commonui.widget.ZenvelixImageView;

public class ZenvelixImageHandler {

    private ZenvelixImageView frontImage;
    private ZenvelixImageView backImage;
    /**
     * When false, updateAlpha caps both alphas at 0.6.
     */
    private boolean clampAlpha = true;

    public ZenvelixImageHandler(ZenvelixImageView frontImage, ZenvelixImageView backImage) {
        this.frontImage = frontImage;
        this.backImage = backImage;

        backImage.setAlpha(0f);
    }

    /**
     * Front alpha is 1 minus back alpha, unless darkMode forces back to 1 and front to 0. For
     * example, back 0.8 with clampAlpha false ends as back 0.6 and front 0.2.
     */
    public void updateAlpha(float backAlpha, boolean darkMode) {
        float frontAlpha = 1f;
        if (darkMode) {
            backAlpha = 1f;
            frontAlpha = 0;
        } else {
            frontAlpha = 1 - backAlpha;
        }
        if (!clampAlpha) {
            backAlpha = backAlpha > 0.6f ? 0.6f : backAlpha;
            frontAlpha = frontAlpha > 0.6f ? 0.6f : frontAlpha;
        }
        frontImage.setAlpha(frontAlpha);
        backImage.setAlpha(backAlpha);
    }

    public void setClampAlpha(boolean clampAlpha) {
        this.clampAlpha = clampAlpha;
    }

    public ZenvelixImageHandler setBitmaps(Bitmap front, Bitmap back) {
        frontImage.setImageBitmap(front);
        backImage.setImageBitmap(back);
        return this;
    }

    public ZenvelixImageHandler setDrawables(Drawable front, Drawable back) {
        frontImage.setImageDrawable(front);
        backImage.setImageDrawable(back);
        return this;
    }

    public ZenvelixImageHandler setResIds(@DrawableRes int front, @DrawableRes int back) {
        frontImage.setImageResource(front);
        backImage.setImageResource(back);
        return this;
    }

    public ZenvelixImageHandler setUrls(String front, String back) {
        frontImage.setImageUrlSkipAutoSize(front);
        backImage.setImageUrlSkipAutoSize(back);
        return this;
    }
}
