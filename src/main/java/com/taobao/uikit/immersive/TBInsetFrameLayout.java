/*
 * Makes a FrameLayout reserve room for the status bar on KitKat and later. When requirePaddingTop
 * is set (a layout attribute, default true), the constructor adds the status bar height to the top
 * padding. onMeasure grows any positive fixed layout height by that same amount, so the content
 * keeps its space. setRequirePaddingTop adds or removes the padding at runtime, and changes it
 * only when the flag actually flips.
 */
package com.taobao.uikit.immersive;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.tao.util.SystemBarDecorator;

/**
 * 支持Transulent模式的FrameLayout。
 * */
public class TBInsetFrameLayout extends FrameLayout {

    /**
     * Tracks whether the status bar height should be in the top padding; setRequirePaddingTop
     * compares against it so the height is added or subtracted once per flip.
     */
    private boolean requirePaddingTop = true;

    public TBInsetFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public TBInsetFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TBInsetFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TBInsetFrameLayout, 0, 0);
        try {
            requirePaddingTop = a.getBoolean(R.styleable.TBInsetFrameLayout_requirePaddingTop, true);
        } finally {
            a.recycle();
        }

        // Runs after super has applied the XML padding, so the height stacks on it: paddingTop 8
        // with a 24px bar gives 32.
        if(requirePaddingTop) {
            setPaddingTop();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            // MATCH_PARENT and WRAP_CONTENT are negative and map to 0, so they keep the parent's
            // spec; a height of 48 with a 24px bar becomes an exact 72.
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
