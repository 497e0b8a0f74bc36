/*
 * A RelativeLayout with padding and background taken from underscore-prefixed attributes, and
 * LayoutParams that pass through LayoutSizeMarginMeasure. It also has a ForegroundCompat that
 * receives the draw, state, layout and size callbacks after the platform has handled each one.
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

public class RelativeLayout extends android.widget.RelativeLayout {


    /**
     * Assigned only after super returns, which is why setForeground checks it for null.
     */
    private ForegroundCompat foregroundCompat = new ForegroundCompat(this);

    public RelativeLayout(Context context) {
        this(context, null);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The foreground is painted after the platform draw, so it covers the children.
        foregroundCompat.draw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forwarded so that ForegroundCompat sees each drawable-state change the view goes
        // through.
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
        // The platform foreground is bypassed, and ForegroundCompat alone holds the drawable.
        // During the super constructor the field is not yet set; initAttribute reads the attrs later.
        if (foregroundCompat == null) {
            return;
        }
        foregroundCompat.setForeground(d);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Either the platform's drawables or the foreground count as belonging to this view, so an
        // invalidation from either one schedules a redraw.
        return super.verifyDrawable(who) || foregroundCompat.verifyDrawable(who);
    }


    public RelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order matters: the standard attributes come from super first, then the underscore
        // ones override padding and background, and the foreground attributes are read last, once
        // the field is set.
        GoAttributes goAttributes = GoAttributesUtils.getGoAttributes(attrs);
        GoAttributeSelfUtils.measurePadding(this, goAttributes);
        GoAttributeSelfUtils.parseBackground(this, goAttributes);
        foregroundCompat.initAttribute(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends android.widget.RelativeLayout.LayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Called for each child inflated from XML through generateLayoutParams, after the
            // platform has parsed the standard layout attributes.
            LayoutSizeMarginMeasure.measureWidthHeightMargin(context, attrs, this);
        }
    }

}
