package com.zenvelix.commonui.singlechoice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaxHeightView extends FrameLayout {

    /**
     * Pixels, as passed into the measure spec.
     */
    private float maxHeight = 640;//定义最大高度，即高度不超过当前值

    public MaxHeightView(Context context) {
        super(context);
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Caps the height in every mode and keeps the mode, except UNSPECIFIED, which becomes AT_MOST
     * maxHeight. For example, EXACTLY 800 becomes EXACTLY
     * 640, while AT_MOST 500 stays 500. maxHeight is used directly as pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            if (!(height <= maxHeight)) {
                height = (int) maxHeight;
            }
        }
        if (mode == MeasureSpec.UNSPECIFIED) {
            height = (int) maxHeight;
            mode = MeasureSpec.AT_MOST;
        }
        if (mode == MeasureSpec.AT_MOST) {
            if (!(height <= maxHeight)) {
                height = (int) maxHeight;
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, mode));
    }

    /**
     * 设置最大高度
     */
    public void setMaxHeight(int dp) {
        this.maxHeight = dp;
    }

}
