package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

/**
 * Shrinks the text size until the text fits the width inside the horizontal padding, never below
 * minTextSize.
 */
public class AutoScaleTextView extends TextView {
    private Paint textPaint = new Paint();
    private float minTextSize;
    private float preferredTextSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.AutoScaleTextView, defStyle, 0);

        // The default of 10 is in pixels, because getDimension returns px.
        minTextSize = array.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10);

        array.recycle();

        // Get the original text size.
        preferredTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change triggers refitting, since height plays no part in the fit.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        fitTextToWidth(text.toString(), getWidth());
    }

    /**
     * The search narrows local copies of preferredTextSize and minTextSize, so every call starts
     * from the full range. From 40 and 10 it first tries 25 and stops once the gap is 0.5
     * px or less.
     */
    private void fitTextToWidth(final String text, final int width) {
        if (width <= 0 || text == null || text.length() == 0) {
            return;
        }

        // 对应实际需要显示的文本宽度
        final int actualTextWidth = width - getPaddingLeft() - getPaddingRight();
        // Trial sizes are set on a copy, so the view's own paint only changes through setTextSize.
        textPaint.set(getPaint());

        // binary search for the largest size that still fits the width
        float hi = preferredTextSize;
        float lo = minTextSize;
        while (hi - lo > 0.5f) {
            final float sizeToTry = (hi + lo) / 2f;
            textPaint.setTextSize(sizeToTry);
            if (textPaint.measureText(text) >= actualTextWidth) {
                hi = sizeToTry;
            } else {
                lo = sizeToTry;
            }
        }

        // lo now holds the largest tried size that fit, or the starting minimum if none
        // did.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    /**
     * 单位px
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }
}
