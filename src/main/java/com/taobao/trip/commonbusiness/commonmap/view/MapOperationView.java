/*
 * Inflates the map operation box layout into this frame as its only content; the three
 * constructors all end in the same inflation, so the view is filled however it is created.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;

public class MapOperationView extends FrameLayout {
    private View mRootView;

    public MapOperationView(Context context) {
        super(context);
        initView();
    }

    public MapOperationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MapOperationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout straight to the frame, and the
        // returned root view is kept in mRootView.
        mRootView = inflate(getContext(), R.layout.commonbusiness_common_map_operation_box_layout, this);
    }
}
