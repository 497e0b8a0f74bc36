/*
 * A title bar text label whose constructor builds a centered TextView that fills the component's
 * layout, holds at most two lines and uses 12.5dip. onColorChange recomputes its color whenever
 * the range offset changes, setDefaultColor gets a new value, or updateTheme runs. The theme color
 * and the default color are kept apart so onColorChange can choose a start and end color from the
 * base class flags. setText sizes and reshapes the label by its length.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.zenvelix.commonui.utils.ColorUtil;
import com.zenvelix.rseller2.R;
import com.zenvelix.thememanager.ThemeManager;

import mivevan.android.uikit.style.StyleColors;
import mivevan.android.uniapi.UniApi;

public class ZenvelixTextComponent extends AbstractLayoutComponent {
    @ColorInt
    private static final int DEFAULT_TEXT_COLOR = StyleColors.TEXT_COLOR;
    private static final String TAG = "ZenvelixTextComponent";
    @ColorInt
    private int defaultColor;
    protected TextView mTextView;
    /**
     * Theme text color from updateTheme; a value of DEFAULT_TEXT_COLOR means no theme is applied.
     */
    @ColorInt
    private int textColor;
    private int viewHeight;
    private int viewWidth;

    public ZenvelixTextComponent(Context context) {
        super(context);
        @ColorInt int defaultTextColor = DEFAULT_TEXT_COLOR;
        this.textColor = defaultTextColor;
        this.defaultColor = defaultTextColor;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.mTextView = new TextView(context);
        this.mTextView.setTextColor(defaultTextColor);
        this.mTextView.setGravity(Gravity.CENTER);
        this.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
        this.mTextView.setMaxLines(2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.mTextView.setLayoutParams(layoutParams);
        // Index 0 puts the text first among mLayout's children, so views added later draw over it.
        this.mLayout.addView(this.mTextView, 0);
        initDimensions();
    }

    private void initDimensions() {
        this.viewWidth = this.mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_button_width);
        this.viewHeight = this.mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_height);
    }

    private void onColorChange(float offset) {
        @ColorInt int startColor;
        @ColorInt int endColor = this.textColor;
        int defaultTextColor = DEFAULT_TEXT_COLOR;
        // A theme color equal to the default counts as no theme, so the end color becomes
        // defaultColor unless the theme is disabled at offset start.
        if (endColor == defaultTextColor) {
            if (isDisableThemeWhenOffsetStart()) {
                endColor = defaultTextColor;
            } else {
                endColor = this.defaultColor;
            }
        }
        if (isDisableThemeWhenOffsetStart()) {
            startColor = this.defaultColor;
        } else if (isEnableForceWhiteText()) {
            // -1 is the ARGB int for opaque white.
            startColor = -1;
        } else {
            startColor = endColor;
        }
        // ColorUtil.getColor is consulted with the offset only on a transparent title bar with two
        // different colors; otherwise the end color is applied as is.
        if (startColor != endColor && isTitleBarBgTransparent()) {
            endColor = ColorUtil.getColor(startColor, endColor, offset);
        }
        this.mTextView.setTextColor(endColor);
        // Non-clickable labels are dimmed to 60% opacity on every color refresh.
        this.mTextView.setAlpha(isClickEnable() ? 1.0f : 0.6f);
    }

    public CharSequence getText() {
        return this.mTextView.getText();
    }

    @Override
    public int getViewHeight() {
        return this.viewHeight;
    }

    @Override
    public int getViewWidth() {
        return this.viewWidth;
    }

    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);
        onColorChange(offset);
    }

    public ZenvelixTextComponent setDefaultColor(int color) {
        // The same color returns early without a repaint.
        if (this.defaultColor != color) {
            this.defaultColor = color;
            onColorChange(getCurOffset());
        }
        return this;
    }

    public ZenvelixTextComponent setText(String str) {
        int length;
        if (TextUtils.isEmpty(str)) {
            length = 0;
        } else {
            length = str.length();
        }
        // Worked cases: "OK" (2 chars) shows at 14dip unchanged; "Buy" becomes "Bu\ny"; "Settings"
        // is cut to "Sett" and becomes "Se\ntt". Both of the longer cases use 10dip, which fits
        // the two-line limit.
        if (length > 2) {
            this.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
            StringBuilder sb = new StringBuilder(str);
            if (length > 4) {
                sb.delete(4, length);
            }
            sb.insert(2, "\n");
            this.mTextView.setText(sb.toString());
        } else {
            this.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            this.mTextView.setText(str);
        }
        return this;
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme zenvelixTheme) {
        super.updateTheme(zenvelixTheme);
        @ColorInt int color = DEFAULT_TEXT_COLOR;
        // Falls back to DEFAULT_TEXT_COLOR for a null theme, no net theme, an empty color string,
        // or one Color.parseColor rejects.
        if (!(zenvelixTheme == null || !zenvelixTheme.hasNetTheme() || TextUtils.isEmpty(zenvelixTheme.getTextColor()))) {
            try {
                color = Color.parseColor(zenvelixTheme.getTextColor());
            } catch (Throwable th) {
                UniApi.getLogger().e(TAG, th);
            }
        }
        // Assigned even on fallback, so removing a theme resets the label.
        this.textColor = color;
        onColorChange(getCurOffset());
    }
}
