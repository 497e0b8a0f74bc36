/*
 * Gives any ViewGroup a foreground drawable drawn over it, as FrameLayout does. The host builds
 * one instance around itself and must forward draw, onSizeChanged, onLayout, drawableStateChanged,
 * jumpDrawablesToCurrentState, setVisibility and verifyDrawable. That forwarding keeps the
 * drawable's bounds, state and visibility in step. When the host is a FrameLayout, setForeground
 * hands the drawable to the platform and this object keeps none. Bounds are recomputed lazily in
 * draw after a size or layout change sets mForegroundBoundsChanged.
 */
package com.zenvelix.android.golayout.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

public class ForegroundCompat {

    private ViewGroup hostView;

    /**
     * Starts as FILL. Only FILL gravity keeps the drawable's own padding.
     */
    @ViewDebug.ExportedProperty(category = "drawing")
    private int foregroundGravity;

    @ViewDebug.ExportedProperty(category = "drawing")
    private Drawable foreground;

    /**
     * Left and right padding reported by the foreground, combined with the host's padding by the
     * getters below.
     */
    @ViewDebug.ExportedProperty(category = "padding")
    private int foregroundPaddingLeft = 0;

    @ViewDebug.ExportedProperty(category = "padding")
    private int foregroundPaddingRight = 0;

    /**
     * When true the drawable covers the whole view, padding included. When false it is inset by
     * the host's padding.
     */
    @ViewDebug.ExportedProperty(category = "drawing")
    protected boolean mForegroundInPadding = true;

    /**
     * Set by onSizeChanged and onLayout and cleared in draw once bounds are applied. setForeground
     * calls requestLayout, so a new drawable gets bounds as soon as the host forwards onLayout.
     */
    boolean mForegroundBoundsChanged = false;

    /**
     * Reused on every bounds update so draw does not allocate.
     */
    private final Rect selfBounds = new Rect();
    private final Rect overlayBounds = new Rect();

    public ForegroundCompat(ViewGroup self) {
        hostView = self;
        foregroundGravity = Gravity.FILL;
    }

    public void initAttribute(Context context, AttributeSet attrs) {
        int[] frameLayoutAttrs = null;
        int foregroundIdx = 0;
        try {
            // Reflection finds the platform's internal FrameLayout attribute array and the
            // foreground index in it. If that fails, a local array is used where foreground sits
            // at index 0.
            Class stylebleClass = Class.forName("com.android.internal.R.styleable");
            Field frameLayoutF = stylebleClass.getDeclaredField("FrameLayout");
            frameLayoutF.setAccessible(true);
            frameLayoutAttrs = (int[]) frameLayoutF.get(null);
            Field foregroundF = stylebleClass.getDeclaredField("FrameLayout_foreground");
            foregroundF.setAccessible(true);
            foregroundIdx = foregroundF.getInt(null);
        } catch (Exception e) {
            frameLayoutAttrs = new int[]{
                    android.R.attr.foreground,
                    android.R.attr.measureAllChildren,
                    android.R.attr.foregroundGravity,
                    android.R.attr.subtitle
            };
            foregroundIdx = 0;
        }
        if (frameLayoutAttrs == null) {
            return;
        }
        if (foregroundIdx == -1) {
            return;
        }
        // The typed array is read only for the foreground drawable and recycled afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, frameLayoutAttrs);
        if (a == null) {
            return;
        }
        Drawable d = a.getDrawable(foregroundIdx);
        if (d != null) {
            setForeground(d);
        }
        a.recycle();
    }

    public int getForegroundGravity() {
        return foregroundGravity;
    }

    /**
     * Example: host padding 8 and drawable padding 12 gives 12 when drawn in padding, and 20 when
     * not.
     */
    int getPaddingLeftWithForeground() {
        int left = hostView.getPaddingLeft();
        return mForegroundInPadding ? Math.max(left, foregroundPaddingLeft) : left + foregroundPaddingLeft;
    }

    int getPaddingRightWithForeground() {
        int right = hostView.getPaddingRight();
        return mForegroundInPadding ? Math.max(right, foregroundPaddingRight) : right + foregroundPaddingRight;
    }

    public void setForeground(Drawable d) {
        // A FrameLayout host draws the drawable itself. The local field stays as it was, so draw
        // here paints nothing extra.
        if (hostView instanceof FrameLayout) {
            ((FrameLayout) hostView).setForeground(d);
            return;
        }
        if (foreground != d) {
            if (foreground != null) {
                // The old drawable is detached and unscheduled so it no longer invalidates or
                // animates on the host.
                foreground.setCallback(null);
                hostView.unscheduleDrawable(foreground);
            }
            foreground = d;
            foregroundPaddingLeft = 0;
            foregroundPaddingRight = 0;
            if (d != null) {
                // Lets the host's draw run so the foreground is painted. It is switched off again
                // when the drawable is cleared.
                hostView.setWillNotDraw(false);
                d.setCallback(hostView);
                if (d.isStateful()) {
                    // A stateful drawable starts from the host's current pressed or focused state.
                    d.setState(hostView.getDrawableState());
                }
                if (foregroundGravity == Gravity.FILL) {
                    Rect padding = new Rect();
                    if (d.getPadding(padding)) {
                        foregroundPaddingLeft = padding.left;
                        foregroundPaddingRight = padding.right;
                    }
                }
            } else {
                hostView.setWillNotDraw(true);
            }
            // The layout request leads to onLayout, which flags bounds for recomputing in draw.
            hostView.requestLayout();
            hostView.invalidate();
        }
    }

    /**
     * A missing horizontal part becomes START and a missing vertical part becomes TOP, so
     * CENTER_VERTICAL becomes START|CENTER_VERTICAL. draw always fills the computed rectangle, so
     * gravity only decides whether the drawable's padding is kept.
     */
    public void setForegroundGravity(int gravity) {
        if (foregroundGravity != gravity) {
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            foregroundGravity = gravity;
            if (foregroundGravity == Gravity.FILL && foreground != null) {
                Rect padding = new Rect();
                if (foreground.getPadding(padding)) {
                    foregroundPaddingLeft = padding.left;
                    foregroundPaddingRight = padding.right;
                }
            } else {
                foregroundPaddingLeft = 0;
                foregroundPaddingRight = 0;
            }
            hostView.requestLayout();
        }
    }

    public void draw(Canvas canvas) {
        final ViewGroup self = hostView;
        final Drawable foreground = this.foreground;
        if (foreground != null) {
            if (mForegroundBoundsChanged) {
                mForegroundBoundsChanged = false;

                final Rect selfBounds = this.selfBounds;
                final Rect overlayBounds = this.overlayBounds;

                final int width = self.getWidth();
                final int height = self.getHeight();

                final int paddingLeft = self.getPaddingLeft();
                final int paddingTop = self.getPaddingTop();
                final int paddingRight = self.getPaddingRight();
                final int paddingBottom = self.getPaddingBottom();

                // Example: a 100x50 view with padding 10 gets bounds 0,0,100,50 when in padding,
                // or 10,10,90,40 otherwise.
                if (mForegroundInPadding) {
                    selfBounds.set(0, 0, width, height);
                } else {
                    selfBounds.set(paddingLeft, paddingTop,
                            width - paddingRight, height - paddingBottom);
                }

                overlayBounds.set(selfBounds);
                foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }
    }

    public void jumpDrawablesToCurrentState() {
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    public void drawableStateChanged() {
        final Drawable d = foreground;
        if (d != null && d.isStateful()) {
            // Keeps the drawable's pressed or selected look in step with the host.
            d.setState(hostView.getDrawableState());
        }
    }

    public void setVisibility(int visibility) {
        if (foreground != null) {
            // Visibility changes do not restart the drawable's animation.
            foreground.setVisible(visibility == View.VISIBLE, false);
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mForegroundBoundsChanged = true;
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        mForegroundBoundsChanged = true;
    }

    public boolean verifyDrawable(Drawable who) {
        // Matches only the current foreground by identity. With a FrameLayout host the field stays
        // null, so any non-null drawable is rejected here.
        return who == foreground;
    }
}
