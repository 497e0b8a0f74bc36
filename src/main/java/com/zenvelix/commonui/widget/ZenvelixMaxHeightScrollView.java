/*
 * Limits a ScrollView's height to a maxHeight taken from its XML attribute or set in code, so it
 * grows with its content up to that limit and scrolls beyond it.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.zenvelix.rseller2.R;

import mivevan.android.uniapi.UniApi;

public class ZenvelixMaxHeightScrollView extends ScrollView {

    private int maxHeight;

    public ZenvelixMaxHeightScrollView(Context context) {
        super(context);
        readMaxHeightAttr(context, null);
    }

    public ZenvelixMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readMaxHeightAttr(context, attrs);
    }

    public ZenvelixMaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readMaxHeightAttr(context, attrs);
    }

    private void readMaxHeightAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZenvelixMaxHeightScrollView);
        try {
            // Defaults to 0 when the attribute is absent or attrs is null, which leaves measuring
            // unchanged.
            maxHeight = a.getDimensionPixelSize(R.styleable.ZenvelixMaxHeightScrollView_maxHeight, 0);
        } catch (Exception e) {
            UniApi.getLogger().e("zenvelixMaxHeightScrollView", e.toString());
        } finally {
            a.recycle();
        }
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any positive limit replaces the parent's height spec with AT_MOST maxHeight, even an
        // exact one: with a 1200px limit, 1404px of content is measured at no more than 1200px.
        if (maxHeight > 0) {
            try {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            } catch (Exception e) {
                UniApi.getLogger().e("zenvelixMaxHeightScrollView", e.toString());
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        // Takes effect on the next measure pass, since no new layout is requested here.
        this.maxHeight = maxHeight;
    }
}
