/*
 * A LinearLayout that clips its own drawing and its children to a rounded rectangle inset by its
 * padding. The radius is 6 converted by UIUtils.dip2px. The drawing area is updated on every
 * layout, and RoundCornerViewDelegate does the masking.
 */
package com.zenvelix.commonui.roundlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taobao.trip.commonui.util.UIUtils;

public class RoundCornerLinearLayout extends LinearLayout {

    private RoundCornerViewDelegate delegate;

    public RoundCornerLinearLayout(Context context) {
        super(context);
        initDelegate();
    }

    public RoundCornerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
    }

    public RoundCornerLinearLayout(Context context,
                                   @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate();
    }

    /**
     * The null check keeps one delegate per view even if this is reached more than once.
     */
    private void initDelegate() {
        if (delegate == null) {
            delegate = new RoundCornerViewDelegate(this, getContext());
        }
        delegate.setRectRadius(UIUtils.dip2px(getContext(), 6.0F));
    }

    @Override
    public void draw(Canvas canvas) {
        // The save count is taken before the delegate pushes its two layers, so restoreToCount
        // pops both and composites the content through the rounded mask.
        int saveCount = canvas.getSaveCount();
        delegate.drawCanvasLayer(canvas);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int w = getWidth();
        int h = getHeight();
        int l = getPaddingLeft();
        int r = getPaddingRight();
        int t = getPaddingTop();
        int b = getPaddingBottom();
        // The delegate takes padding in the order left, right, top, bottom and turns it into the
        // area it clips to.
        delegate.setRoundRectArea(l, r, t, b, w, h);
    }

}
