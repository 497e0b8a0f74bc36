/*
 * Gives a LinearLayout room for the status bar on KitKat and later, in the same way as the other
 * inset layouts in this package. The constructor adds the status bar height to the top padding
 * when requirePaddingTop holds. onMeasure adds that height to a positive fixed layout height, so
 * the children are not squeezed by the padding. Runtime changes go through setRequirePaddingTop,
 * which removes or reapplies the padding.
 */
package com.taobao.uikit.immersive;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.tao.util.SystemBarDecorator;

public class TBInsetLinearLayout extends LinearLayout {

    private boolean requirePaddingTop = true;

    public TBInsetLinearLayout(Context context) {
        this(context, null);
    }

    public TBInsetLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TBInsetLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults to true when the attribute is absent; recycling in finally releases the
        // TypedArray even if reading throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TBInsetLinearLayout, 0, 0);
        try {
            requirePaddingTop = a.getBoolean(R.styleable.TBInsetLinearLayout_requirePaddingTop, true);
        } finally {
            a.recycle();
        }

        if(requirePaddingTop) {
            setPaddingTop();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            int layoutHeight = layoutParams.height > 0 ? layoutParams.height : 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (layoutHeight > 0) {
                    layoutHeight += SystemBarDecorator.getStatusBarHeight(getContext());
                }
                // Set on every KitKat-and-later measure pass, including wrap and match heights.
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
        // Compares with the stored flag, so repeated calls with the same value leave the padding
        // alone; on older releases only the flag changes.
        if (requirePaddingTop != paddingTop) {
            if (requirePaddingTop) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Undoes setPaddingTop by subtracting the same status bar height, e.g. 32 back
                    // to 8 with a 24px bar.
                    setPadding(getPaddingLeft(), getPaddingTop() - SystemBarDecorator.getStatusBarHeight(getContext()), getPaddingRight(), getPaddingBottom());
                }
            } else {
                setPaddingTop();
            }
        }
        requirePaddingTop = paddingTop;
    }
}
