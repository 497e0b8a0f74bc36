/*
 * Reserves room for the status bar in a RelativeLayout on KitKat and later. A flag read from the
 * layout attributes, defaulting to true, decides whether the constructor pads the top by the
 * status bar height. onMeasure separately enlarges a positive fixed height by that amount and
 * turns on fitsSystemWindows. setRequirePaddingTop keeps the padding and the flag in step when the
 * flag is toggled at runtime.
 */
package com.taobao.uikit.immersive;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvelix.rseller2.R;
import com.taobao.tao.util.SystemBarDecorator;

public class TBInsetRelativeLayout extends RelativeLayout {

    private boolean requirePaddingTop = true;

    public TBInsetRelativeLayout(Context context) {
        this(context, null);
    }

    public TBInsetRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TBInsetRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TBInsetRelativeLayout, 0, 0);
        try {
            requirePaddingTop = a.getBoolean(R.styleable.TBInsetRelativeLayout_requirePaddingTop, true);
        } finally {
            a.recycle();
        }

        // Padding is added only once here at construction; later changes go through
        // setRequirePaddingTop.
        if(requirePaddingTop) {
            setPaddingTop();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            // Only a positive explicit height is enlarged; a 100px height with a 24px bar is
            // measured as exactly 124, while wrap or match heights use the incoming spec.
            int layoutHeight = layoutParams.height > 0 ? layoutParams.height : 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (layoutHeight > 0) {
                    layoutHeight += SystemBarDecorator.getStatusBarHeight(getContext());
                }
                setFitsSystemWindows(true);
            }
            if (layoutHeight > 0) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // Without layout params, the parent's spec is used untouched and fitsSystemWindows is
            // not set.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    protected void setPaddingTop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setPadding(getPaddingLeft(), getPaddingTop() + SystemBarDecorator.getStatusBarHeight(getContext()), getPaddingRight(), getPaddingBottom());
        }
    }

    // 运行时动态修改是否需要paddingTop
    public void setRequirePaddingTop(boolean paddingTop) {
        // Does nothing when the value is unchanged, so the height is never added twice.
        if (requirePaddingTop != paddingTop) {
            if (requirePaddingTop) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setPadding(getPaddingLeft(), getPaddingTop() - SystemBarDecorator.getStatusBarHeight(getContext()), getPaddingRight(), getPaddingBottom());
                }
            } else {
                setPaddingTop();
            }
        }
        requirePaddingTop = paddingTop;
    }
}
