/*
 * Adapts an AppCompat Toolbar to sit under the status bar on KitKat and later. The constructor
 * optionally adds the status bar height to the top padding, controlled by requirePaddingTop. It
 * also raises a positive minimum height by the same amount, so the bar's usable height survives
 * the extra padding. onMeasure applies the same enlargement to a positive fixed layout height and
 * enables fitsSystemWindows, and setRequirePaddingTop toggles the padding at runtime.
 */
package com.taobao.uikit.immersive;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.zenvelix.rseller2.R;
import com.taobao.tao.util.SystemBarDecorator;

public class TBInsetToolbar extends Toolbar {

    private boolean requirePaddingTop = true;

    public TBInsetToolbar(Context context) {
        this(context, null);
    }

    public TBInsetToolbar(Context context, @Nullable AttributeSet attrs) {
        // Uses the AppCompat toolbarStyle attribute as the default style, so themed toolbar
        // styling still applies.
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public TBInsetToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TBInsetToolbar, 0, 0);
        try {
            requirePaddingTop = a.getBoolean(R.styleable.TBInsetToolbar_requirePaddingTop, true);
        } finally {
            a.recycle();
        }

        if(requirePaddingTop) {
            setPaddingTop();
        }

        // The minimum height is grown whether or not requirePaddingTop is set; a 56px minimum with
        // a 24px bar becomes 80.
        int minimumHeight = ViewCompat.getMinimumHeight(this);
        if (minimumHeight > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                minimumHeight += SystemBarDecorator.getStatusBarHeight(getContext());
                setMinimumHeight(minimumHeight);
            }
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            // Negative MATCH_PARENT or WRAP_CONTENT heights become 0 and skip the exact spec; a
            // fixed 56 is measured as exactly 80 with a 24px bar.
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
        // Acts only on a real change of the flag, subtracting or re-adding the status bar height
        // once.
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
