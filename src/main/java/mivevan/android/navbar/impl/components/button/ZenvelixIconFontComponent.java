/*
 * A navigation bar button showing a single iconfont glyph whose color follows the theme and can
 * blend toward white while the bar scrolls. The constructor adds a centered 24dp IconFontTextView
 * at index 0 of pressLayout. setNormalColor, setContentAlpha and apply all end in applyColor,
 * which picks start and end colors from the theme color, normalColor, and the inherited visibility
 * and scroll state. The nested builder is registered with AutoService so a ServiceLoader lookup
 * can create the component.
 */
package mivevan.android.navbar.impl.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import com.google.auto.service.AutoService;

import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.IZenvelixIconFontComponent;
import mivevan.android.navbar.impl.R;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uikit.iconfont.IconFontUtils;

/**
 * 图标组件（单图标样式）
 */
public class ZenvelixIconFontComponent extends AbstractLayoutComponent implements IZenvelixIconFontComponent {

    /**
     * Also the no-theme marker: applyColor treats currentColor equal to this value as unthemed, so
     * a theme color that parses to #333333 behaves like no theme.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#333333");

    private IconFontTextView iconView;
    /**
     * The blend target while visible; this class never changes it.
     */
    @ColorInt
    private int selectedColor = Color.WHITE;
    @ColorInt
    private int normalColor = DEFAULT_COLOR;
    /**
     * Set only by apply, from the theme's id string.
     */
    @ColorInt
    private int currentColor = DEFAULT_COLOR;

    public ZenvelixIconFontComponent(Context context) {
        super(context);

        iconView = new IconFontTextView(context);
        iconView.setTextColor(normalColor);
        iconView.setGravity(Gravity.CENTER);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        pressLayout.addView(iconView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The start color is the parsed theme color if there is one, else normalColor, or the default
     * when theming is disabled at the offset start. The end color is normalColor when that flag is
     * set, selectedColor when visible, and otherwise the start color, which means no blend. For
     * example, with no theme, the flag off and the button visible, colors move between #333333 and
     * white with progress, but only while scrolling. A non-clickable button is drawn at 0.6 alpha.
     */
    private void applyColor(float progress) {
        @ColorInt int startColor = currentColor == DEFAULT_COLOR ? isDisableThemeWhenOffsetStart() ? DEFAULT_COLOR : normalColor : currentColor;
        @ColorInt int endColor = isDisableThemeWhenOffsetStart() ? normalColor : isVisible() ? selectedColor : startColor;
        @ColorInt int color = startColor;
        if (startColor != endColor && isScrolling()) {
            color = ColorUtil.blendColor(endColor, startColor, progress);
        }
        iconView.setTextColor(color);
        iconView.setAlpha(isClickable() ? 1.0f : 0.6f);
    }

    public ZenvelixIconFontComponent useDefaultIcon() {
        iconView.setText(R.string.b);
        return this;
    }

    /**
     * Repaints only on an actual change, at the current progress.
     */
    public ZenvelixIconFontComponent setNormalColor(@ColorInt int normalColor) {
        if (this.normalColor != normalColor) {
            this.normalColor = normalColor;
            applyColor(getProgress());
        }
        return this;
    }

    public ZenvelixIconFontComponent useAltIcon() {
        iconView.setText(R.string.c);
        return this;
    }

    /**
     * Text starting with "&#x" is decoded as an iconfont entity; null, empty or any other text is
     * set as given.
     */
    public ZenvelixIconFontComponent setIconText(String text) {
        if (!TextUtils.isEmpty(text) && text.startsWith("&#x")) {
            iconView.setText(IconFontUtils.decodeUnicode(text));
        } else {
            iconView.setText(text);
        }
        return this;
    }

    @Override
    public IZenvelixIconFontComponent setIconName(String iconName) {
        setIconText(iconName);
        return this;
    }

    @Override
    public void setContentAlpha(float alphaProgress) {
        super.setContentAlpha(alphaProgress);
        applyColor(alphaProgress);
    }

    @Override
    public IZenvelixIconFontComponent useDefaultStyle() {
        useDefaultIcon();
        return this;
    }

    /**
     * The int passed here is a color and goes to setNormalColor.
     */
    @Override
    public IZenvelixIconFontComponent setIconSize(@ColorInt int iconColor) {
        setNormalColor(iconColor);
        return this;
    }

    @Override
    public void apply(IZenvelixTheme theme) {
        super.apply(theme);

        // An inactive theme, a missing id, or an id that Color.parseColor rejects leaves the
        // default, which applyColor then reads as unthemed.
        @ColorInt int color = DEFAULT_COLOR;
        if (theme != null && theme.isActive() && !TextUtils.isEmpty(theme.getId())) {
            try {
                color = Color.parseColor(theme.getId());
            } catch (Throwable throwable) {
            }
        }
        currentColor = color;
        applyColor(getProgress());
    }

    /**
     * AutoService records this builder as an implementation of the Builder interface for
     * ServiceLoader lookups.
     */
    @AutoService(IZenvelixIconFontComponent.Builder.class)
    public static class ZenvelixIconFontComponentBuilder implements IZenvelixIconFontComponent.Builder {

        @Override
        public IZenvelixIconFontComponent create(Context context) {
            return new ZenvelixIconFontComponent(context);
        }
    }
}
