/*
 * Draws a title-bar button as a 24dp glyph from an icon font, centered in the shared frame, and
 * blends its color as the bar's range offset changes. The color depends on three inputs:
 * themeColor, which updateTheme sets; defaultColor, which callers set; and white, which is used
 * when force-white text is on. onColorChange picks a start color and an end color from these and
 * interpolates between them with ColorUtil only when the title bar background is transparent.
 * setDefaultColor and updateTheme recolor immediately with getCurOffset(), and onRangeChange
 * chains to the base class before recoloring. Text can be a string resource, plain text, or an
 * "&#x" escape, which is converted before display.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.zenvelix.commonui.utils.ColorUtil;
import com.zenvelix.rseller2.R;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uikit.style.StyleColors;
import mivevan.android.uniapi.UniApi;

public class ZenvelixIconFontComponent extends AbstractLayoutComponent {
    private static final String TAG2 = ZenvelixIconFontComponent.class.getSimpleName();
    @ColorInt
    private static final int DEFAULT_COLOR = StyleColors.DEFAULT_TEXT_COLOR;
    @ColorInt
    private int whiteColor = Color.WHITE;
    @ColorInt
    private int defaultColor = DEFAULT_COLOR;
    @ColorInt
    private int themeColor = DEFAULT_COLOR;
    private IconFontTextView iconTextView;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * When false, the icon keeps its start color at every offset; changing this flag does not
     * recolor until the next onColorChange call.
     */
    private boolean enableColorChange = true;

    public ZenvelixIconFontComponent(Context context) {
        super(context);
        iconTextView = new IconFontTextView(context);
        iconTextView.setTextColor(DEFAULT_COLOR);
        iconTextView.setGravity(Gravity.CENTER);
        iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the glyph beneath the badge view that the base constructor added.
        mLayout.addView(iconTextView, 0, params);
        initDimens();
    }

    private void initDimens() {
        viewWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_button_width);
        viewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_height);
    }

    /**
     * With no theme color, the start color is defaultColor, or DEFAULT_COLOR when the theme is
     * disabled at offset start. The end color is defaultColor in that disabled case, otherwise
     * white when force-white text is on, otherwise the start color. Blending happens only when
     * color change is enabled, the end differs from the start, and the bar background is
     * transparent; otherwise the start color is used as is. For example, with no theme and
     * force-white on, the color blends between defaultColor and white by offset.
     */
    private void onColorChange(float curOffset) {
        int colorStart = themeColor;
        if (colorStart == DEFAULT_COLOR) {
            colorStart = isDisableThemeWhenOffsetStart() ? DEFAULT_COLOR : defaultColor;
        }
        int colorEnd = isDisableThemeWhenOffsetStart() ? defaultColor : (isEnableForceWhiteText() ? whiteColor : colorStart);
        int textColor = enableColorChange && colorEnd != colorStart && isTitleBarBgTransparent() ?
                ColorUtil.getColor(colorEnd, colorStart, curOffset) : colorStart;
        iconTextView.setTextColor(textColor);
        // A 0.6 alpha marks a disabled button; it is reapplied on every recolor, so setClickEnable
        // shows at once through onRangeChange.
        iconTextView.setAlpha(isClickEnable() ? 1f : 0.6f);
    }

    public CharSequence getIconFontText() {
        return iconTextView.getText();
    }

    @Override public int getViewHeight() {
        return viewHeight;
    }

    @Override public int getViewWidth() {
        return viewWidth;
    }

    public boolean isEnableColorChange() {
        return enableColorChange;
    }

    @Override public void onRangeChange(float curOffset) {
        super.onRangeChange(curOffset);
        onColorChange(curOffset);
    }

    public ZenvelixIconFontComponent setBackBtn() {
        iconTextView.setText(R.string.icon_fanhuijiantouxiangqingye);
        return this;
    }

    public ZenvelixIconFontComponent setDefaultColor(int defaultColor) {
        // Skips the recolor when the color has not changed.
        if (this.defaultColor != defaultColor) {
            this.defaultColor = defaultColor;
            onColorChange(getCurOffset());
        }
        return this;
    }

    public void setEnableColorChange(boolean enableColorChange) {
        this.enableColorChange = enableColorChange;
    }

    public ZenvelixIconFontComponent setNavBtn() {
        iconTextView.setText(R.string.icon_gengduo);
        return this;
    }

    public ZenvelixIconFontComponent setText(@StringRes int res) {
        setText(mContext.getResources().getString(res));
        return this;
    }

    public ZenvelixIconFontComponent setText(String text) {
        // Only text starting with "&#x" goes through convertUnicode; empty or null text is passed
        // to the view unchanged.
        if (!TextUtils.isEmpty(text) && text.startsWith("&#x")) {
            //使用Unicode编码
            iconTextView.setText(UIUtils.convertUnicode(text));
        } else {
            iconTextView.setText(text);
        }
        return this;
    }

    @Override public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        super.updateTheme(theme);
        // Starting from DEFAULT_COLOR means a missing theme, an empty text color, or a string that
        // Color.parseColor rejects (logged) all reset themeColor to the no-theme value.
        int color = DEFAULT_COLOR;
        if (theme != null && theme.hasNetTheme() && !TextUtils.isEmpty(theme.getTextColor())) {
            try {
                color = Color.parseColor(theme.getTextColor());
            } catch (Throwable e) {
                UniApi.getLogger().error(TAG2,e);
            }
        }
        themeColor = color;
        onColorChange(getCurOffset());
    }

}
