/*
 * A RelativeLayout that clips its drawing to a rounded rectangle using the imported
 * RoundCornerViewDelegate. The radius comes from ROUND_CORNER_RADIUS through UIUtils.dip2px. After
 * every layout, the clip area is set from the current size and padding. Drawing brackets
 * super.draw between the delegate's layer setup and a restore to the count saved beforehand.
 */
package com.zenvelix.commonui.roundlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.guesslike.view.RoundCornerViewDelegate;
import com.taobao.trip.commonui.util.UIUtils;

public class RoundCornerRelativeLayout extends RelativeLayout {

    /**
     * The value is in dp; it is converted with UIUtils.dip2px before it is passed to the delegate.
     */
    private static final float ROUND_CORNER_RADIUS = 6;
    private RoundCornerViewDelegate mRoundViewDelegate;

    public RoundCornerRelativeLayout(Context context) {
        super(context);
        initDelegate();
    }

    public RoundCornerRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
    }

    public RoundCornerRelativeLayout(Context context,
                                     @Nullable AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate();
    }

    private void initDelegate() {
        if (mRoundViewDelegate == null) {
            mRoundViewDelegate = new RoundCornerViewDelegate(this, getContext());
        }
        mRoundViewDelegate.setRectRadius(UIUtils.dip2px(getContext(), ROUND_CORNER_RADIUS));
    }

    @Override
    public void draw(Canvas canvas) {
        // The count is recorded before drawCanvasLayer so that restoreToCount undoes every save
        // the delegate made, not just the last one.
        int saveCount = canvas.getSaveCount();
        mRoundViewDelegate.drawCanvasLayer(canvas);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Size and padding are read after super.onLayout so the area matches the bounds just
        // assigned.
        int w = getWidth();
        int h = getHeight();
        int l = getPaddingLeft();
        int r = getPaddingRight();
        int t = getPaddingTop();
        int b = getPaddingBottom();
        mRoundViewDelegate.setRoundRectArea(l, r, t, b, w, h);
    }

}
