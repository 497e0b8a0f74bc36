/*
 * Grid view that grows tall enough to show all of its rows instead of scrolling: its measure pass
 * swaps the parent's height limit for a very large AT_MOST limit.
 */
package com.taobao.trip.commonbusiness.commonrate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpandGridView extends GridView{

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec;
        // 0x1FFFFFFF equals Integer.MAX_VALUE >> 2, which fits in a MeasureSpec's size bits.
        // AT_MOST with this size lets the grid report the full height of its content.
        expandSpec = MeasureSpec.makeMeasureSpec(0x1FFFFFFF, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
