/*
 * A LinearLayout that reads underscore-prefixed layout attributes for its own padding and
 * background, and gives child LayoutParams the same treatment through LayoutSizeMarginMeasure.
 * Foreground drawing is delegated to a ForegroundCompat: each drawing, state, layout and size
 * callback first runs the platform version and then forwards to it.
 */
package com.zenvelix.android.golayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zenvelix.android.golayout.draw.ForegroundCompat;
import com.zenvelix.android.golayout.measure.LayoutSizeMarginMeasure;
import com.zenvelix.android.golayout.utils.GoAttributeSelfUtils;
import com.zenvelix.android.golayout.utils.GoAttributes;
import com.zenvelix.android.golayout.utils.GoAttributesUtils;

public class LinearLayout extends android.widget.LinearLayout {

    /**
     * Field initializers run after the super constructor returns, so this is still null in any
     * override the platform calls while constructing.
     */
    private ForegroundCompat foregroundCompat = new ForegroundCompat(this);

    public LinearLayout(Context context) {
        this(context, null);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawing the foreground after super.draw places it over the background and the children.
        foregroundCompat.draw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        foregroundCompat.drawableStateChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        foregroundCompat.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        foregroundCompat.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setForeground(Drawable d) {
        // super is not called, so the foreground lives only in foregroundCompat.
        // During the super constructor the field is not yet set; initAttribute reads the attrs later.
        if (foregroundCompat == null) {
            return;
        }
        foregroundCompat.setForeground(d);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Claiming the foreground drawable here lets its invalidations redraw this view.
        return super.verifyDrawable(who) || foregroundCompat.verifyDrawable(who);
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read after super has applied the standard ones, so the padding and
        // background set next replace them. The foreground is initialized last, once the field
        // exists.
        GoAttributes goAttributes = GoAttributesUtils.getGoAttributes(attrs);
        GoAttributeSelfUtils.measurePadding(this, goAttributes);
        GoAttributeSelfUtils.parseBackground(this, goAttributes);
        foregroundCompat.initAttribute(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends android.widget.LinearLayout.LayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // This runs after the platform constructor has read the standard width, height and
            // margins, so anything it writes to this replaces those values.
            LayoutSizeMarginMeasure.measureWidthHeightMargin(context, attrs, this);
        }
    }

}
