/*
 * Shows a title-bar button as a pair of 24dp images stacked in the center of the shared frame, and
 * cross-fades between them through ZenvelixImageHandler. Every setter takes both images at once,
 * as bitmaps, drawables, resource ids or URLs. onRangeChange works out the second image's alpha
 * from the offset and the force-white flag, then passes it to the handler together with the click
 * state and the theme's white-icon flag. updateTheme stores that flag and re-runs onRangeChange so
 * the change shows immediately.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

public class ZenvelixImageComponent extends AbstractLayoutComponent {
    private static final String TAG3 = ZenvelixImageComponent.class.getSimpleName();
    private ZenvelixImageHandler imageHandler;
    private boolean useWhiteIcon = false;
    private int viewWidth = 0;
    private int viewHeight = 0;

    public ZenvelixImageComponent(Context context) {
        super(context);
        // This dip2px overload takes no Context, unlike the one used in the base class.
        int imageSize = UIUtils.dip2px(24f);
        ZenvelixImageView firstImageView = new ZenvelixImageView(context);
        firstImageView.setPlaceHoldImageResId(R.drawable.transparent);
        firstImageView.setAdjustViewBounds(true);
        firstImageView.setScaleType(ImageView.ScaleType.FIT_CENTER); //设置图片缩放模式
        ZenvelixImageView secondImageView = new ZenvelixImageView(context);
        secondImageView.setPlaceHoldImageResId(R.drawable.transparent);
        secondImageView.setAdjustViewBounds(true);
        firstImageView.setScaleType(ImageView.ScaleType.FIT_CENTER); //设置图片缩放模式
        // The handler sets the second view's alpha to 0, so only the first image is visible until
        // onRangeChange runs.
        imageHandler = new ZenvelixImageHandler(firstImageView, secondImageView);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(imageSize, imageSize);
        imageParams.gravity = Gravity.CENTER;
        mLayout.addView(firstImageView, 0, imageParams);
        // Both views go to index 0, so the second ends up beneath the first, and both stay beneath
        // the badge.
        mLayout.addView(secondImageView, 0, imageParams);
        initDimens();
    }

    private void initDimens() {
        viewWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_button_width);
        viewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_height);
    }

    @Override public int getViewHeight() {
        return viewHeight;
    }

    @Override public int getViewWidth() {
        return viewWidth;
    }

    @Override public void onRangeChange(float curOffset) {
        super.onRangeChange(curOffset);
        // With force-white on, offset 0 shows the second image fully and offset 1 hides it (0.3
        // gives 0.7); with force-white off, the second image starts hidden before the theme and
        // click overrides apply.
        float secondAlpha = isEnableForceWhiteText() ? 1 - curOffset : 0;
        // The click state is pushed before onColorChange so the handler's 0.6 cap uses the current
        // value.
        imageHandler.setClickEnable(isClickEnable());
        imageHandler.onColorChange(secondAlpha, useWhiteIcon);
    }

    public ZenvelixImageComponent setImageBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        imageHandler.setImageBitmap(bitmap1, bitmap2);
        return this;
    }

    public ZenvelixImageComponent setImageDrawable(Drawable drawable1, Drawable drawable2) {
        imageHandler.setImageDrawable(drawable1, drawable2);
        return this;
    }

    public ZenvelixImageComponent setImageResource(@DrawableRes int res1, @DrawableRes int res2) {
        imageHandler.setImageResource(res1, res2);
        return this;
    }

    public ZenvelixImageComponent setImageUrl(String url1, String url2) {
        imageHandler.setImageUrl(url1, url2);
        return this;
    }

    @Override public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        super.updateTheme(theme);
        // The local default of false means a missing theme, or an exception from useWhiteIcon()
        // (logged), switches the display back to the first image.
        boolean useWhiteIcon = false;
        if (theme != null && theme.hasNetTheme()) {
            try {
                useWhiteIcon = theme.useWhiteIcon();
            } catch (Throwable e) {
                UniApi.getLogger().error(TAG3,e);
            }
        }
        this.useWhiteIcon = useWhiteIcon;
        onRangeChange(getCurOffset());
    }

}
