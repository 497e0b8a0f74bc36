/*
 * A navigation bar button that crossfades between a front and a back image, each 24dp square and
 * centered. The constructor stacks both ZenvelixImageViews in pressLayout and hands them to
 * ZenvelixImageHandler, which does the alpha math; the image setters pass straight through to it.
 * setContentAlpha turns the inherited scroll progress into a back-image alpha. apply reads a
 * dark-mode flag from the theme and then re-runs setContentAlpha.
 */
package mivevan.android.navbar.impl.components.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.IZenvelixImageComponent;
import mivevan.android.navbar.impl.R;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

/**
 * 图片组件（正反面图片）
 */
public class ZenvelixImageComponent extends AbstractLayoutComponent implements IZenvelixImageComponent {

    private static final String TAG2 = "ZenvelixImageComponent";

    private ZenvelixImageHandler imageHandler;
    /**
     * Set only in apply; when true, the handler shows the back image fully and hides the front.
     */
    private boolean darkMode = false;

    public ZenvelixImageComponent(Context context) {
        super(context);

        int size = UiUtils.dip2px(context, 24);

        ZenvelixImageView front = new ZenvelixImageView(context);
        front.setPlaceHoldImageResId(R.drawable.f);
        front.setAdjustViewBounds(true);
        front.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ZenvelixImageView back = new ZenvelixImageView(context);
        back.setPlaceHoldImageResId(R.drawable.f);
        back.setAdjustViewBounds(true);
        front.setScaleType(ImageView.ScaleType.FIT_CENTER);

        imageHandler = new ZenvelixImageHandler(front, back);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;

        // Both views are inserted at index 0, so back ends up drawn beneath front.
        pressLayout.addView(front, 0, params);
        pressLayout.addView(back, 0, params);
    }

    public ZenvelixImageComponent setBitmaps2(Bitmap front, Bitmap back) {
        imageHandler.setBitmaps(front, back);
        return this;
    }

    public ZenvelixImageComponent setDrawables2(Drawable front, Drawable back) {
        imageHandler.setDrawables(front, back);
        return this;
    }

    public ZenvelixImageComponent setUrls2(String front, String back) {
        imageHandler.setUrls(front, back);
        return this;
    }

    @Override
    public void setContentAlpha(float alphaProgress) {
        super.setContentAlpha(alphaProgress);
        // Back alpha is 1 - progress only while visible, otherwise 0. For example, progress 0.25
        // gives back 0.75, and the handler sets front to 0.25. isClickable feeds the handler's
        // clamp flag, so a non-clickable button caps both alphas at 0.6.
        float backAlpha = 0f;
        if (isVisible()) {
            backAlpha = 1 - alphaProgress;
        }
        imageHandler.setClampAlpha(isClickable());
        imageHandler.updateAlpha(backAlpha, darkMode);
    }

    @Override
    public IZenvelixImageComponent setDrawables(Drawable front, Drawable back) {
        setDrawables2(front, back);
        return this;
    }

    @Override
    public IZenvelixImageComponent setBitmaps(Bitmap front, Bitmap back) {
        setBitmaps2(front, back);
        return this;
    }

    @Override
    public IZenvelixImageComponent setUrls(String front, String back) {
        setUrls2(front, back);
        return this;
    }

    @Override
    public void apply(IZenvelixTheme theme) {
        super.apply(theme);

        // Dark mode comes from the theme's isVisible while the theme is active; an exception there
        // is logged and leaves it false.
        boolean isDarkMode = false;
        if (theme != null && theme.isActive()) {
            try {
                isDarkMode = theme.isVisible();
            } catch (Throwable throwable) {
                UniApi.getLogger().error(TAG2, throwable);
            }
        }
        darkMode = isDarkMode;

        // Reapplies alpha at once, so a theme change shows without waiting for the next scroll
        // update.
        setContentAlpha(getProgress());
    }

    @AutoService(IZenvelixImageComponent.Builder.class)
    public static class ZenvelixImageComponentBuilder implements IZenvelixImageComponent.Builder {

        @Override
        public IZenvelixImageComponent create(Context context) {
            return new ZenvelixImageComponent(context);
        }
    }

}
