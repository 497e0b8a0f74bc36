/*
 * Shows a count badge whose text is parsed back into badgeCount by the setText override. A count
 * of 0 or below hides the view, 99 or more shows "99+", and any positive count restores
 * wrap-content size. onColorChange passes red/white colour pairs for the text and background to
 * ColorUtil with a progress value. It skips all of this while the view is hidden, and
 * setVisibility reapplies the colours once the view becomes visible. showRedPointWithoutNum
 * switches to a fixed 9 dp dot with no text, and updateTranslation lifts the badge when autoOffset
 * is on.
 */
package com.zenvelix.commonui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.zenvelix.commonui.utils.ColorUtil;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

@SuppressLint("AppCompatCustomView")
public class ZenvelixBadgeView extends TextView {
    private static final String TAG = ZenvelixBadgeView.class.getSimpleName();
    static final int RED_POINT_WH = UIUtils.dip2px(9);

    @ColorInt
    static final int COLOR_RED = Color.parseColor("#FF294D");
    @ColorInt
    static final int COLOR_WHITE = Color.WHITE;

    /**
     * The last progress passed to onColorChange, stored even while hidden so it can be reapplied
     * later.
     */
    private float colorProgress;
    private boolean reverseColors;
    private boolean forceWhiteText;
    private boolean buttonBackgroundState;
    private @ColorInt
    int backgroundColor;
    private int badgeCount;
    private boolean autoOffset;

    public ZenvelixBadgeView(Context context) {
        this(context, null);
    }

    public ZenvelixBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ZenvelixBadgeView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initStyle();
    }

    private void initStyle() {
        colorProgress = 0.0f;
        reverseColors = false;
        forceWhiteText = false;
        buttonBackgroundState = false;
        // Resetting the cache to 0 lets the first setBackground(COLOR_RED) build a drawable; a
        // later request for colour 0 while the cache still holds 0 would be skipped.
        backgroundColor = 0;
        badgeCount = 0;
        autoOffset = false;
        int left = UIUtils.dip2px(5);
        int top = UIUtils.dip2px(1);
        setPadding(left, top, left, top);
        setTextColor(COLOR_WHITE);
        setBackground(COLOR_RED);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(10));
        setGravity(Gravity.CENTER);
        // A count of 0 leaves the badge GONE, so every badge starts hidden.
        setBadgeCount(0);
        switchModel(false);
    }

    public Integer getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int count) {
        this.setText(String.valueOf(count));
    }

    /**
     * Example: a count of 98 plus 3 stores 101 and shows "99+"; decrementing by 5 afterwards gives
     * 96.
     */
    public void incrementBadgeCount(int inc) {
        int current = this.getBadgeCount();
        current += inc;
        this.setBadgeCount(current);
    }

    public void decrementBadgeCount(int dec) {
        this.incrementBadgeCount(-dec);
    }

    public void onColorChange(float progress) {
        colorProgress = progress;
        // While hidden only the progress is recorded; setVisibility(VISIBLE) calls back in with
        // it.
        if (this.getVisibility() != View.VISIBLE) {
            return;
        }
        int colorFrom;
        int colorTo;
        int textColorFrom;
        int textColorTo;
        // In reversed mode the progress is flipped (0.3 becomes 0.7); without forceWhiteText both
        // ends of each pair are the same, red text on a white background.
        if (reverseColors) {
            progress = 1 - progress;

            if (forceWhiteText) {
                textColorFrom = COLOR_RED;
                textColorTo = COLOR_WHITE;
                colorFrom = COLOR_WHITE;
                colorTo = COLOR_RED;
            } else {
                textColorFrom = COLOR_RED;
                textColorTo = COLOR_RED;
                colorFrom = COLOR_WHITE;
                colorTo = COLOR_WHITE;
            }
        } else {
            // In normal mode both ends of each pair are the same colour: white text on a red
            // background.
            colorFrom = COLOR_RED;
            colorTo = COLOR_RED;
            textColorFrom = COLOR_WHITE;
            textColorTo = COLOR_WHITE;
        }
        setTextColor(ColorUtil.getColor(textColorFrom, textColorTo, progress));
        setBackground(ColorUtil.getColor(colorFrom, colorTo, progress));
    }

    public void setEnableForceWhiteText(boolean state) {
        if (forceWhiteText == state) {
            return;
        }
        forceWhiteText = state;
        onColorChange(colorProgress);
    }

    public void setEnableButtonBackgroundState(boolean state) {
        if (buttonBackgroundState == state) {
            return;
        }
        buttonBackgroundState = state;
        onColorChange(colorProgress);
    }

    public void switchModel(boolean reverseColors) {
        this.reverseColors = reverseColors;

        onColorChange(colorProgress);
    }

    public void showRedPointWithoutNum() {
        // setText("") first sets the count to 0 and hides the view, so it has to be made visible
        // again right after; the fixed size stays until a positive count resets it to
        // wrap-content.
        this.setText("");
        this.setVisibility(VISIBLE);
        getLayoutParams().width = RED_POINT_WH;
        getLayoutParams().height = RED_POINT_WH;
        invalidate();

        updateTranslation();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        int num = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                // Text that is not a plain integer, such as "new", leaves num at 0, so the badge
                // hides and a warning is logged.
                num = Integer.valueOf(text.toString());
            } catch (Throwable e) {
                UniApi.getLogger().warn(TAG, e);
            }
        }

        badgeCount = num;

        CharSequence temp = text;
        // The cap starts at exactly 99, so a count of 99 also shows "99+"; badgeCount still keeps
        // the real number.
        if (num >= 99) {
            temp = "99+";
        }

        if (num <= 0) {
            temp = "";
            this.setVisibility(View.GONE);
        } else {
            // Undoes the fixed red-point size. A positive count writes into getLayoutParams(), so
            // the view must have layout params by then.
            getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            this.setVisibility(View.VISIBLE);
        }

        updateTranslation();

        super.setText(temp, type);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // done for delayed update when not visible
        if (this.getVisibility() == View.VISIBLE) {
            onColorChange(colorProgress);
        }
    }

    private void updateTranslation() {
        // A numeric badge is lifted by 10 dp and the red dot by 7 dp; hidden badges or autoOffset
        // off reset the lift to 0.
        if (autoOffset && getVisibility() == VISIBLE) {
            if (badgeCount > 0) {
                setTranslationY(-UIUtils.dip2px(10));
            } else {
                setTranslationY(-UIUtils.dip2px(7));
            }
        } else {
            setTranslationY(0);
        }
    }

    private void setBackground(@ColorInt int color) {
        // The rounded drawable is rebuilt only when the colour changes, which keeps repeated
        // onColorChange calls cheap.
        if (backgroundColor == color) {
            return;
        }
        backgroundColor = color;
        float w = UIUtils.dip2px(9);
        // Eight values are x/y radius pairs for the four corners, all 9 dp, the same size as
        // RED_POINT_WH.
        float[] radiusList = new float[8];
        radiusList[0] = w;
        radiusList[1] = w;
        radiusList[2] = w;
        radiusList[3] = w;
        radiusList[4] = w;
        radiusList[5] = w;
        radiusList[6] = w;
        radiusList[7] = w;
        RoundRectShape rr = new RoundRectShape(radiusList, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(color);

        setBackgroundDrawable(drawable);
    }

    public void setNeedAutoOffset(boolean needAutoOffset) {
        // Only stores the flag; the lift changes on the next setText or showRedPointWithoutNum.
        autoOffset = needAutoOffset;
    }
}
