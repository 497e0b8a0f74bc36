/*
 * Shows a numeric badge as a rounded TextView. setText parses the count, hides the view for zero
 * or less, caps the displayed text at 99+, and otherwise sizes the view to wrap its content.
 * onColorChange blends the text and background between red and white by a stored progress, and it
 * runs again whenever the view becomes visible or a style flag changes. Positive counts and the
 * bare dot both need layout params on the view.
 */
package mivevan.android.navbar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uniapi.UniApi;

@SuppressLint("AppCompatCustomView")
public class ZenvelixBadgeView extends TextView {
    @ColorInt
    static final int COLOR_RED = Color.parseColor("#FF294D");
    @ColorInt
    static final int COLOR_WHITE = Color.WHITE;
    /**
     * Computed once when the class loads, so StaticContext must already hold a context at that
     * point.
     */
    static final int RED_POINT_WH = UiUtils.dip2px(StaticContext.getContext(), 9.0f);
    private static final String TAG = ZenvelixBadgeView.class.getSimpleName();
    private int badgeCount = 0;
    /**
     * Cache of the last background colour; the starting 0 differs from the red used first, so the
     * first call builds a drawable.
     */
    private int backgroundColor = 0;
    private boolean autoOffset = false;
    /**
     * Kept even while the view is hidden, so the colour can be applied later.
     */
    private float colorProgress = 0.0f;
    private boolean buttonBackgroundState = false;
    private boolean forceWhiteText = false;
    private boolean reversed = false;

    public ZenvelixBadgeView(Context context) {
        this(context, null);
    }

    private void initStyle() {
        int horizontal = UiUtils.dip2px(getContext(), 5.0f);
        int vertical = UiUtils.dip2px(getContext(), 1.0f);
        setPadding(horizontal, vertical, horizontal, vertical);
        setTextColor(COLOR_WHITE);
        setBackground(COLOR_RED);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) UiUtils.dip2px(getContext(), 10.0f));
        setGravity(Gravity.CENTER);
        // A zero count hides the view through setText without reading layout params, and the
        // colour pass that follows does nothing while the view is gone.
        setBadgeCount(0);
        switchModel(false);
    }

    private void updateTranslation() {
        // Lifts the badge 10dp when it shows a number and 7dp when it is a bare dot; a hidden
        // badge, or one without auto offset, sits at 0.
        if (!this.autoOffset || getVisibility() != VISIBLE) {
            setTranslationY(0.0f);
        } else if (this.badgeCount > 0) {
            setTranslationY((float) (-UiUtils.dip2px(getContext(), 10.0f)));
        } else {
            setTranslationY((float) (-UiUtils.dip2px(getContext(), 7.0f)));
        }
    }

    private void setBackground(int color) {
        if (this.backgroundColor != color) {
            this.backgroundColor = color;
            int radius = UiUtils.dip2px(getContext(), 9.0f);
            float f = (float) radius;
            // Eight radii, an x and y pair for each corner, all set to 9dp.
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{f, f, f, f, f, f, f, f}, null, null));
            shapeDrawable.getPaint().setColor(color);
            setBackgroundDrawable(shapeDrawable);
        }
    }

    public void decrementBadgeCount(int count) {
        incrementBadgeCount(-count);
    }

    public Integer getBadgeCount() {
        return Integer.valueOf(this.badgeCount);
    }

    /**
     * Adds to the stored count and renders it again; 98 plus 5 gives 103, shown as 99+.
     */
    public void incrementBadgeCount(int count) {
        setBadgeCount(count + getBadgeCount().intValue());
    }

    public void onColorChange(float progress) {
        this.colorProgress = progress;
        if (getVisibility() == VISIBLE) {
            int textStart = COLOR_WHITE;
            int textEnd = COLOR_WHITE;
            int backgroundStart = COLOR_RED;
            int backgroundEnd = COLOR_RED;
            // Reversed mode flips the progress, so 0.25 blends at 0.75. The text starts red and
            // ends white, with the background going from white to red, only when forceWhiteText is
            // set; otherwise the colours stay fixed at red text on white.
            if (this.reversed) {
                progress = 1.0f - progress;
                textStart = COLOR_RED;
                if (this.forceWhiteText) {
                    textEnd = COLOR_WHITE;
                    backgroundStart = COLOR_WHITE;
                    backgroundEnd = COLOR_RED;
                } else {
                    textEnd = COLOR_RED;
                    backgroundStart = COLOR_WHITE;
                    backgroundEnd = COLOR_WHITE;
                }
            }
            setTextColor(ColorUtil.blendColor(textStart, textEnd, progress));
            setBackground(ColorUtil.blendColor(backgroundStart, backgroundEnd, progress));
        }
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    /**
     * Stores the flag and runs the colour pass again with the saved progress.
     */
    public void setEnableButtonBackgroundState(boolean enabled) {
        if (this.buttonBackgroundState != enabled) {
            this.buttonBackgroundState = enabled;
            onColorChange(this.colorProgress);
        }
    }

    public void setEnableForceWhiteText(boolean enabled) {
        if (this.forceWhiteText != enabled) {
            this.forceWhiteText = enabled;
            onColorChange(this.colorProgress);
        }
    }

    public void setNeedAutoOffset(boolean needAutoOffset) {
        this.autoOffset = needAutoOffset;
    }

    @Override
    public void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        int count = 0;
        if (!TextUtils.isEmpty(charSequence)) {
            try {
                // Text that cannot be parsed is logged and treated as zero, which hides the badge.
                count = Integer.valueOf(charSequence.toString()).intValue();
            } catch (Throwable th) {
                UniApi.getLogger().error(TAG, th);
            }
        }
        this.badgeCount = count;
        // badgeCount keeps the real value, for example 150, while only the displayed text becomes
        // 99+; a count of 99 also shows 99+.
        if (count >= 99) {
            charSequence = "99+";
        }
        if (count <= 0) {
            charSequence = "";
            setVisibility(GONE);
        } else {
            // Positive counts need layout params already set on the view.
            getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setVisibility(VISIBLE);
        }
        updateTranslation();
        super.setText(charSequence, bufferType);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Applies the colours again on every switch to visible, so progress changes made while
        // hidden take effect.
        if (getVisibility() == VISIBLE) {
            onColorChange(this.colorProgress);
        }
    }

    public void showRedPointWithoutNum() {
        // Clearing the text hides the view and zeroes the translation, so visibility must be
        // restored before updateTranslation applies the 7dp lift.
        setText("");
        setVisibility(VISIBLE);
        getLayoutParams().width = RED_POINT_WH;
        getLayoutParams().height = RED_POINT_WH;
        invalidate();
        updateTranslation();
    }

    public void switchModel(boolean reversed) {
        this.reversed = reversed;
        onColorChange(this.colorProgress);
    }

    public ZenvelixBadgeView(Context context, AttributeSet attributeSet) {
        // Passes the fixed default style attribute value on unchanged.
        this(context, attributeSet, 16842884);
    }

    public ZenvelixBadgeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initStyle();
    }
}
