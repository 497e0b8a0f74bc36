/*
 * A LinearLayout that reads divider, showDividers, dividerPadding and measureWithLargestChild from
 * its own attribute array and handles them itself. Dividers get space during measurement, where
 * measureChildWithMargins writes the divider size into child margins. onDraw then paints the
 * dividers into those margins at the child edges. When largest-child measuring is on, a second
 * pass after the superclass measure re-measures weighted children to the largest child's size and
 * recomputes the total. setDividerDrawable sets the divider sizes and the willNotDraw flag that
 * onDraw depends on.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvelix.rseller2.R;

/**
 * A {@link android.widget.LinearLayout} that draws its own dividers and
 * supports measuring with the largest child.
 */
public class IcsLinearLayout extends LinearLayout {
    /** Don't show any dividers. */
    public static final int SHOW_DIVIDER_NONE = 0;
    /** Show a divider at the beginning of the group. */
    public static final int SHOW_DIVIDER_BEGINNING = 1;
    /** Show dividers between each item in the group. */
    public static final int SHOW_DIVIDER_MIDDLE = 2;
    /** Show a divider at the end of the group. */
    public static final int SHOW_DIVIDER_END = 4;

    /**
     * The constructor reads these by position: 0 divider, 1 measureWithLargestChild, 2
     * showDividers, 3 dividerPadding, so the order here must match those indices.
     */
    private static final int[] DIVIDER_ATTRS = {
            android.R.attr.divider, R.attr.measureWithLargestChild,
            R.attr.showDividers, R.attr.dividerPadding
    };
    private static final boolean IS_HONEYCOMB = Build.VERSION.SDK_INT >= 11;

    private Drawable dividerDrawable;
    private int dividerPadding;
    private int showDividers;
    private boolean measureWithLargestChild;
    /**
     * Selects the clip-based drawing path used for color dividers before API 11.
     */
    private boolean dividerIsColor;

    /**
     * Intrinsic size of the divider drawable, or 0 when there is none; used both as reserved
     * margin and as drawn thickness.
     */
    protected int mDividerHeight;
    protected int mDividerWidth;

    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, DIVIDER_ATTRS);
        // Goes through setDividerDrawable so the sizes and willNotDraw are set up too.
        setDividerDrawable(a.getDrawable(0));
        showDividers = a.getInt(2, SHOW_DIVIDER_NONE);
        dividerPadding = a.getDimensionPixelSize(3, 0);
        measureWithLargestChild = a.getBoolean(1, false);
        a.recycle();
    }

    /** {@inheritDoc} */
    @Override
    public int getDividerPadding() {
        return dividerPadding;
    }

    /** {@inheritDoc} */
    @Override
    public int getDividerWidth() {
        return mDividerWidth;
    }

    /** {@inheritDoc} */
    @Override
    public int getShowDividers() {
        return showDividers;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean hasDividerBeforeChildAt(int childIndex) {
        // Index 0 checks BEGINNING, index == child count is the slot after the last child and
        // checks END, and other indices need MIDDLE plus an earlier child that is not GONE.
        // Example: with children A (GONE) and B, index 1 returns false, so no divider comes before
        // the first visible child.
        if (childIndex == 0) {
            return (showDividers & SHOW_DIVIDER_BEGINNING) != 0;
        } else if (childIndex == getChildCount()) {
            return (showDividers & SHOW_DIVIDER_END) != 0;
        } else if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            boolean hasVisibleViewBefore = false;
            for (int i = childIndex - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    hasVisibleViewBefore = true;
                    break;
                }
            }
            return hasVisibleViewBefore;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isMeasureWithLargestChildEnabled() {
        return measureWithLargestChild;
    }

    /** {@inheritDoc} */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
                                           int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Space for dividers comes from overwriting the leading margin (top if vertical, left if
        // horizontal) with the divider size. The superclass then measures with that margin.
        // Example: a vertical layout with MIDDLE and a 2 px divider gives child 1 a topMargin of
        // 2.
        final int index = indexOfChild(child);
        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (hasDividerBeforeChildAt(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = mDividerHeight;
            } else {
                params.leftMargin = mDividerWidth;
            }
        }
        final int count = getChildCount();
        // Only the last child gets the trailing margin, and only when END is set.
        if (index == count - 1) {
            if (hasDividerBeforeChildAt(count)) {
                if (orientation == VERTICAL) {
                    params.bottomMargin = mDividerHeight;
                } else {
                    params.rightMargin = mDividerWidth;
                }
            }
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    /** {@inheritDoc} */
    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs only when willNotDraw is false, which setDividerDrawable ties to a non-null
        // drawable. The dividers are drawn before the superclass draw, and the children are drawn
        // after onDraw.
        if (dividerDrawable != null) {
            if (getOrientation() == VERTICAL) {
                drawDividersVertical(canvas);
            } else {
                drawDividersHorizontal(canvas);
            }
        }
        super.onDraw(canvas);
    }

    /** {@inheritDoc} */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super first, we want the measured dimensions of the view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This pass runs after super.onMeasure because it reads the children's measured sizes.
        if (measureWithLargestChild) {
            switch (getOrientation()) {
                case HORIZONTAL:
                    measureHorizontalWithLargestChild();
                    break;
                case VERTICAL:
                    measureVerticalWithLargestChild();
                    break;
            }
        }
    }

    /**
     * Gives every weighted child the width of the widest child and recomputes the total width.
     */
    private void measureHorizontalWithLargestChild() {
        final int count = getChildCount();
        int maxWidth = 0;
        // The maximum is taken over every child, GONE ones included.
        for (int i = 0; i < count; i++) {
            maxWidth = Math.max(getChildAt(i).getMeasuredWidth(), maxWidth);
        }
        int childTotalWidth = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            // Weighted children are re-measured EXACTLY at the largest width, the others keep
            // their own, and each visible child adds its margins. Example: widths 40, 60
            // (weighted) and 30 (weighted) with padding 5+5 give 40+60+60+10 = 170.
            if (layoutParams.weight > 0) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                childTotalWidth += maxWidth;
            } else {
                childTotalWidth += child.getMeasuredWidth();
            }
            childTotalWidth += layoutParams.leftMargin + layoutParams.rightMargin;
        }
        final int setWidth = childTotalWidth + getPaddingLeft() + getPaddingRight();
        // Height is kept from the superclass measure; only the width is recomputed.
        setMeasuredDimension(setWidth, getMeasuredHeight());
    }

    /**
     * Gives every weighted child the height of the tallest child and recomputes the total height.
     */
    private void measureVerticalWithLargestChild() {
        final int count = getChildCount();
        int maxHeight = 0;
        for (int i = 0; i < count; i++) {
            maxHeight = Math.max(getChildAt(i).getMeasuredHeight(), maxHeight);
        }
        int childTotalHeight = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (layoutParams.weight > 0) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
                // Mirrors the horizontal case: weighted children take the tallest height, and the
                // width from the superclass is kept.
                childTotalHeight += maxHeight;
            } else {
                childTotalHeight += child.getMeasuredHeight();
            }
            childTotalHeight += layoutParams.topMargin + layoutParams.bottomMargin;
        }
        final int setHeight = childTotalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), setHeight);
    }

    /**
     * Each visible child with a divider gets one drawn at its left edge minus its left margin,
     * which is the space measureChildWithMargins reserved.
     */
    void drawDividersHorizontal(Canvas canvas) {
        final int count = getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerBeforeChildAt(i)) {
                    final LayoutParams params = (LayoutParams) child.getLayoutParams();
                    drawVerticalDivider(canvas, child.getLeft() - params.leftMargin);
                }
            }
        }

        // With no children, count is 0, so this reads the BEGINNING flag, and getChildAt(-1)
        // yields null, which places the divider against the inner right edge.
        if (hasDividerBeforeChildAt(count)) {
            child = getChildAt(count - 1);
            final int position;
            if (child == null) {
                position = getWidth() - getPaddingRight() - mDividerWidth;
            } else {
                // Otherwise the end divider starts at the last child's right edge, inside the
                // right margin reserved for it.
                position = child.getRight();
            }
            drawVerticalDivider(canvas, position);
        }
    }

    void drawDividersVertical(Canvas canvas) {
        final int count = getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerBeforeChildAt(i)) {
                    final LayoutParams params = (LayoutParams) child.getLayoutParams();
                    drawHorizontalDivider(canvas, child.getTop() - params.topMargin);
                }
            }
        }

        // Same rules as the horizontal case, using top and bottom edges and mDividerHeight.
        if (hasDividerBeforeChildAt(count)) {
            child = getChildAt(count - 1);
            final int position;
            if (child == null) {
                position = getHeight() - getPaddingBottom() - mDividerHeight;
            } else {
                position = child.getBottom();
            }
            drawHorizontalDivider(canvas, position);
        }
    }

    /**
     * The divider spans the inner width, inset by dividerPadding on both sides, and is
     * mDividerHeight tall starting at top.
     */
    void drawHorizontalDivider(Canvas canvas, int top) {
        // Before API 11 a color divider is drawn clipped instead of bounded.
        if (dividerIsColor && !IS_HONEYCOMB) {
            canvas.save();
            canvas.clipRect(getPaddingLeft() + dividerPadding, top,
                    getWidth() - getPaddingRight() - dividerPadding,
                    top + mDividerHeight);
            dividerDrawable.draw(canvas);
            canvas.restore();
        } else {
            dividerDrawable.setBounds(getPaddingLeft() + dividerPadding, top,
                    getWidth() - getPaddingRight() - dividerPadding, top + mDividerHeight);
            dividerDrawable.draw(canvas);
        }
    }

    /**
     * The divider spans the inner height, inset by dividerPadding on both ends, and is
     * mDividerWidth wide starting at left.
     */
    void drawVerticalDivider(Canvas canvas, int left) {
        // Before API 11 a color divider is drawn clipped instead of bounded.
        if (dividerIsColor && !IS_HONEYCOMB) {
            canvas.save();
            canvas.clipRect(left, getPaddingTop() + dividerPadding, left + mDividerWidth,
                    getHeight() - getPaddingBottom() - dividerPadding);
            dividerDrawable.draw(canvas);
            canvas.restore();
        } else {
            dividerDrawable.setBounds(left, getPaddingTop() + dividerPadding, left + mDividerWidth,
                    getHeight() - getPaddingBottom() - dividerPadding);
            dividerDrawable.draw(canvas);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setDividerDrawable(Drawable drawable) {
        // Passing the current drawable again does nothing, so its sizes are not re-read.
        if (drawable == dividerDrawable) {
            return;
        }
        dividerDrawable = drawable;
        dividerIsColor = drawable instanceof ColorDrawable;
        if (drawable != null) {
            mDividerWidth = drawable.getIntrinsicWidth();
            mDividerHeight = drawable.getIntrinsicHeight();
        } else {
            mDividerWidth = 0;
            mDividerHeight = 0;
        }
        // With no drawable the view skips onDraw, so no dividers are drawn and the measured
        // margins are 0.
        setWillNotDraw(drawable == null);
        requestLayout();
    }

    /** {@inheritDoc} */
    @Override
    public void setDividerPadding(int padding) {
        // Nothing is re-laid out or redrawn here; the new padding applies on the next draw.
        dividerPadding = padding;
    }

    /** {@inheritDoc} */
    @Override
    public void setMeasureWithLargestChildEnabled(boolean enabled) {
        // Takes effect on the next measure pass.
        measureWithLargestChild = enabled;
    }

    /** {@inheritDoc} */
    @Override
    public void setShowDividers(int showDividers) {
        // Layout and redraw are requested only when the flags change.
        if (showDividers != this.showDividers) {
            requestLayout();
            invalidate();
        }
        this.showDividers = showDividers;
    }
}
