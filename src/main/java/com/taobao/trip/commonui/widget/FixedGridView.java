package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.trip.commonbusiness.commonrate.view.ExpandGridView;

/**
 * The grid that shows all its rows inside a scrolling list: the grid of commonrate's
 * ExpandGridView under the name that the city lists and their layouts use.
 */
public class FixedGridView extends ExpandGridView {

    public FixedGridView(Context context) {
        super(context);
    }

    public FixedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
