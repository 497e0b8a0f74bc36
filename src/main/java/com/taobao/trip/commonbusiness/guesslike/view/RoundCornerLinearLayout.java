/*
 * LinearLayout that draws inside a rounded rectangle managed by RoundCornerViewDelegate. draw
 * places normal drawing between the delegate's canvas layer and a restore. Each layout pass hands
 * the current size and padding to the delegate. The corner radius starts at 6dp and can be changed
 * with setRadius.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taobao.trip.commonui.util.UIUtils;

public class RoundCornerLinearLayout extends LinearLayout {

    private RoundCornerViewDelegate mRoundViewDelegate;
    /**
     * Field initialisers run before the constructor body, so initDelegate reads 6dp from here.
     */
    private float radius = UIUtils.dip2px(6f);

    public RoundCornerLinearLayout(Context context) {
        super(context);
        initDelegate();
    }

    public RoundCornerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
    }

    public RoundCornerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate();
    }

    private void initDelegate() {
        if (mRoundViewDelegate == null) {
            mRoundViewDelegate = new RoundCornerViewDelegate(this, getContext());
        }
        setRadius(radius);
    }

    @Override
    public void draw(Canvas canvas) {
        // restoreToCount pops every canvas save made by drawCanvasLayer, so the two must stay paired
        // around super.draw.
        int saveCount = canvas.getSaveCount();
        mRoundViewDelegate.drawCanvasLayer(canvas);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = getWidth();
        int h = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // Recomputed after every layout so the rounded area follows changes in size and padding.
        mRoundViewDelegate.setRoundRectArea(paddingLeft, paddingRight, paddingTop, paddingBottom, w, h);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Needs the delegate, which every constructor creates before calling this.
        mRoundViewDelegate.setRectRadius(radius);
    }
}
